/*
 * Single-line text editor screen that returns the edited text to the activity that started it.
 * onCreate reads title, tipsname, type and tag from the intent extras, prefills the input, and
 * caps its length at 20 characters for type 2 and 8 otherwise. The save button sends the text back
 * with a result code equal to tag, while the back button only closes the screen; both hide the
 * soft keyboard first.
 */
package com.mirevo.lightBlogging.ui.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.base.BaseActivity;

public class HomePageCommonEditor extends BaseActivity implements View.OnClickListener
{
    private EditText mInputText;
    private Button mDel;
    private TextView tipsText;
    /**
     * Used as the result code on save, so the caller tells editors apart by it; it is 0 when the
     * extra is absent.
     */
    private int mTag;
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepagecommoneditor);
        
        Intent intent = getIntent();
        // The caller must supply these extras; tipsname is used below without a null check.
        String title = intent.getExtras().getString("title");
        String tipsName =  intent.getExtras().getString("tipsname");
        type =  intent.getExtras().getInt("type");
        
        setTitle(title);
        
        showLeft();
        setLeftClickListener(this);
        
        showRight();
        setRightTitle("保存");
        setRightClickListener(this);
        
        mTag = intent.getIntExtra("tag", 0);

        mDel = (Button) findViewById(R.id.del_btn);
        mDel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mInputText.getText().clear();
            }
        });

        mInputText = (EditText) findViewById(R.id.inputeditText);
        // Added before the text is prefilled, so the setText calls below already fire
        // onTextChanged and set the delete button's first visibility.
        mInputText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The delete button shows only while there is text to clear.
                if (mInputText.getText().length() > 0)
                {
                    mDel.setVisibility(View.VISIBLE);
                } else
                {
                    mDel.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        
        tipsText = (TextView)findViewById(R.id.tipstextview);
        // Splits at the first full-width comma: for A，B, pos is 1, the label gets the prefix A，
        // and the input gets B; without a comma the whole string goes into the input.
        int pos = tipsName.indexOf("，");
        if(pos >= 0)
        {
            tipsText.setText("约会愿望：" + tipsName.substring(0, pos + 1));
            mInputText.setText(tipsName.substring(pos + 1));
        }
        else
        {
            tipsText.setText("约会愿望：");
            mInputText.setText(tipsName);
        }
        
        // Only type 2 reveals the label and the first input hint; for other types those views keep
        // whatever visibility the layout gives them.
        if(type == 2)
        {
            tipsText.setVisibility(View.VISIBLE);
            TextView inputTips = (TextView)findViewById(R.id.input_tips);
            inputTips.setText("请填写一个您的愿望,可能有人会帮您实现它哦");
            inputTips.setVisibility(View.VISIBLE);
            TextView inputTips2 = (TextView)findViewById(R.id.input_tips2);
            inputTips2.setText("不超过20个字");
            int maxLength = 20;
            InputFilter[] FilterArray = new InputFilter[1];   
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);   
            // The filter applies to later edits; the text prefilled above is not cut back to the
            // limit.
            mInputText.setFilters(FilterArray); 
            
        }
        else
        {
            TextView inputTips2 = (TextView)findViewById(R.id.input_tips2);
            inputTips2.setText("不超过8个字");
            int maxLength = 8;
            InputFilter[] FilterArray = new InputFilter[1];   
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);   
            mInputText.setFilters(FilterArray); 
        }
        
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.public_titlebar_leftbtn:
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard using the input's window token before leaving; no result is set
            // on this path.
            imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
            finish();
        }
            break;
        case R.id.public_titlebar_rightbtn:
        {  
          String strName = "";
          if(mInputText.getText().toString() != null)
              strName = mInputText.getText().toString().replace("岁", "");
            Intent intent = new Intent();
            intent.putExtra("strName", strName);
            intent.putExtra("needSave", true);
            // The result code is mTag rather than a standard result constant, and needSave is
            // always true on this path for the caller to read.
            setResult(mTag, intent);
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
            finish();   
        }
          break;
        default:
            break;
        }
    }
}
