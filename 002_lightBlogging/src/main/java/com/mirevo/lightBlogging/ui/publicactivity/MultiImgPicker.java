/*
 * Lets the user pick up to ten photos from the device's image store and hands their file paths on
 * to SelectAlbumCategory. setupViews queries every external image sorted by id, loads a micro
 * thumbnail and the file path for each into arrays indexed by cursor position, and binds a grid to
 * them through ImageAdapter. The adapter toggles entries in thumbnailsselection while
 * selectedImgCount enforces the limit, and the confirm button reads that selection back in the
 * same index order. When the store returns no cursor or no rows, the empty tip shows and no grid
 * or arrays are built.
 */
package com.mirevo.lightBlogging.ui.publicactivity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择需要上传到空间的相册照片
 */
public class MultiImgPicker extends BaseActivity implements View.OnClickListener {

	private Button mLeftBtn;
	private ImageAdapter imageAdapter;
	private Bitmap[] thumbnails;
	private String[] arrPath;
	/**
	 * Parallel to thumbnails and arrPath: entry i is true when the image at cursor position i is
	 * picked.
	 */
	private boolean[] thumbnailsselection;
	private int count;
	private GridView imagegrid;
	private String uin;
	private String uploadAblumId;// 要上传到的相册id
	private TextView emptyTips;
	private boolean isEmpty;

	// 记录选择的张数
	private int selectedImgCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multiimgpicker);
		mLeftBtn = (Button) findViewById(R.id.public_titlebar_leftbtn);
		mLeftBtn.setOnClickListener(this);
		setTitle("相片选择");
		setRightTitle("确定");
		showLeft();
		setRightClickListener(this);
		// 被点击可以移动到listView顶部
		findViewById(R.id.titleView).setOnClickListener(this);
		uin = getIntent().getStringExtra("uin");
		emptyTips = (TextView) findViewById(R.id.empty_img_tips);

		setupViews();

	}

	private void setupViews() {
		// Only the path and id are needed: the id fetches the thumbnail, and the path is what gets
		// passed on.
		String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
		// 根据id进行正序排列
		Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				proj, null, null, MediaStore.Images.Media._ID);

		// A null cursor and an empty one are handled alike: the tip shows and the arrays stay
		// null, which onClick checks before reading the selection.
		if (null == imagecursor) {
			isEmpty = true;
			emptyTips.setVisibility(View.VISIBLE);
			return;
		}

		final int image_column_index = imagecursor
				.getColumnIndex(MediaStore.Images.Media._ID);
		this.count = imagecursor.getCount();
		if (count == 0) {
			isEmpty = true;
			emptyTips.setVisibility(View.VISIBLE);
			return;
		}
		if (!isEmpty) {
			this.thumbnails = new Bitmap[this.count];

			this.arrPath = new String[this.count];

			this.thumbnailsselection = new boolean[this.count];

			uploadAblumId = getIntent().getStringExtra("albumid");

			// Every thumbnail is fetched here, before the grid is shown, so the time taken grows
			// with the number of images on the device.
			for (int i = 0; i < this.count; i++) {

				imagecursor.moveToPosition(i);
				int id = imagecursor.getInt(image_column_index);
				int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
				thumbnails[i] = MediaStore.Images.Thumbnails.getThumbnail(
						getApplicationContext().getContentResolver(), id,
						MediaStore.Images.Thumbnails.MICRO_KIND, null);
				arrPath[i] = imagecursor.getString(dataColumnIndex);

			}

			imagegrid = (GridView) findViewById(R.id.PhoneImageGrid);
			imageAdapter = new ImageAdapter();
			imagegrid.setAdapter(imageAdapter);
		}
	}

	/**
	 * Positions run from 0 to count-1 and map straight onto the three arrays; getItem and
	 * getItemId just return the position.
	 */
	public class ImageAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ImageAdapter() {
			this.mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return count;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled, so the tag, listener and check mark below are all reset for the
			// current position on each call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.multiimgpicker_view_item, null);
			}
			ImageView imageview = (ImageView) convertView.findViewById(R.id.thumbImage);
			final View checkview = convertView.findViewById(R.id.itemCheckView);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("position", position);
			params.put("checkview", checkview);

			// The tag carries this row's current position and check mark, which the click handler
			// reads back.
			imageview.setTag(params);
			imageview.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("unchecked")
				public void onClick(View v) {

					Map<String, Object> params = (Map) v.getTag();
					int id = (Integer) params.get("position");
					View checkview = (View) params.get("checkview");
					if (thumbnailsselection[id]) {
						selectedImgCount--;
						checkview.setVisibility(View.GONE);
						thumbnailsselection[id] = false;
					} else {
						// The cap is checked before adding: with 10 already picked, an eleventh
						// tap only shows the tip. Unpicking always decrements, so the count stays
						// between 0 and 10.
						if (selectedImgCount < 10) {
							selectedImgCount++;
							checkview.setVisibility(View.VISIBLE);
							thumbnailsselection[id] = true;
						} else {
							Util.ShowTips(MultiImgPicker.this, "最多允许10张照片");
						}

					}
				}
			});

			imageview.setImageBitmap(thumbnails[position]);
			// Restores the check mark from the selection array, since a recycled view may still
			// show another row's state.
			if (thumbnailsselection[position]) {
				checkview.setVisibility(View.VISIBLE);
			} else {
				checkview.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titleView:
			// imagegrid stays null when no images were found.
			if (imagegrid != null) {//点击titleview滚动到顶部
				imagegrid.smoothScrollToPosition(0);
			}
			break;
		case R.id.public_titlebar_leftbtn:
			finish();
			break;

		case R.id.public_titlebar_rightbtn:

			// Null when setupViews returned early with no images, so confirming then does nothing.
			if (thumbnailsselection == null) {
				break;
			}
			int len = thumbnailsselection.length;
			int cnt = 0;
			String selectImages = "";
			// Paths are joined in cursor order, each followed by a bar: picking the images at
			// positions 2 and 5 gives path2|path5| with a trailing separator.
			for (int i = 0; i < len; i++) {
				if (thumbnailsselection[i]) {
					cnt++;
					selectImages += arrPath[i] + "|";
				}
			}
			if (cnt == 0) {
				Toast.makeText(getApplicationContext(), "你一张图片也没有选择哦", Toast.LENGTH_LONG)
						.show();
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("strPaths", selectImages);
				bundle.putString("uin", uin);
				// The picker does not finish here, so it stays underneath the next screen.
				startActivity(new Intent(this, SelectAlbumCategory.class)
						.putExtras(bundle));
			}
			break;
		}
	}

}
