package com.mirevo.gamecenter.task;

import com.google.gson.Gson;
import com.mirevo.gamecenter.bean.BaseBean;
import com.mirevo.gamecenter.bean.CommonResponse;
import com.mirevo.gamecenter.bean.GameCategoryResponse;
import com.mirevo.gamecenter.bean.GameCommentReplyResponse;
import com.mirevo.gamecenter.bean.GameCommentResponse;
import com.mirevo.gamecenter.bean.GameIntroduceResponse;
import com.mirevo.gamecenter.bean.GameListResponse;
import com.mirevo.gamecenter.bean.GuessLikeResponse;
import com.mirevo.gamecenter.bean.HomePageGameResponse;
import com.mirevo.gamecenter.bean.HomePageRoundResponse;
import com.mirevo.gamecenter.bean.HomePageTopicResponse;
import com.mirevo.gamecenter.bean.RecommendGameResponse;
import com.mirevo.gamecenter.bean.SearchKeyResponse;
import com.mirevo.gamecenter.bean.SearchListResponse;
import com.mirevo.gamecenter.bean.SpecialSubjectDetailResponse;
import com.mirevo.gamecenter.bean.SpecialSubjectResponse;
import com.mirevo.gamecenter.bean.UpdateResponse;
import com.mirevo.gamecenter.bean.UserLoginResponse;
import com.mirevo.gamecenter.bean.UserRegisterResponse;

/**
 * 服务器返回的json解析类：每种接口一个解析器，把json转换成对应的bean
 */
public class JsonParser {

	public interface ResponseParser {
		/** @return the bean, or null when the reply is empty; throws when it is no such json */
		BaseBean parse(String json);
	}

	private static class GsonParser implements ResponseParser {
		private final Class<? extends BaseBean> beanClass;

		GsonParser(Class<? extends BaseBean> beanClass) {
			this.beanClass = beanClass;
		}

		public BaseBean parse(String json) {
			return new Gson().fromJson(json, beanClass);
		}
	}

	public static class UserRegisterParser extends GsonParser {
		public UserRegisterParser() {
			super(UserRegisterResponse.class);
		}
	}

	public static class UserLoginParser extends GsonParser {
		public UserLoginParser() {
			super(UserLoginResponse.class);
		}
	}

	public static class UpdateParser extends GsonParser {
		public UpdateParser() {
			super(UpdateResponse.class);
		}
	}

	public static class AllGameCategoryParser extends GsonParser {
		public AllGameCategoryParser() {
			super(GameCategoryResponse.class);
		}
	}

	public static class GameHallGameParser extends GsonParser {
		public GameHallGameParser() {
			super(GameListResponse.class);
		}
	}

	public static class HomepageRoundParser extends GsonParser {
		public HomepageRoundParser() {
			super(HomePageRoundResponse.class);
		}
	}

	public static class HomepageTopicParser extends GsonParser {
		public HomepageTopicParser() {
			super(HomePageTopicResponse.class);
		}
	}

	public static class HomepageGameParser extends GsonParser {
		public HomepageGameParser() {
			super(HomePageGameResponse.class);
		}
	}

	public static class GameIntroduceParser extends GsonParser {
		public GameIntroduceParser() {
			super(GameIntroduceResponse.class);
		}
	}

	public static class SpecialSubjectParser extends GsonParser {
		public SpecialSubjectParser() {
			super(SpecialSubjectResponse.class);
		}
	}

	public static class SpecialSubjectDetailParser extends GsonParser {
		public SpecialSubjectDetailParser() {
			super(SpecialSubjectDetailResponse.class);
		}
	}

	public static class SearchResultParser extends GsonParser {
		public SearchResultParser() {
			super(SearchListResponse.class);
		}
	}

	public static class SearchKeyParser extends GsonParser {
		public SearchKeyParser() {
			super(SearchKeyResponse.class);
		}
	}

	public static class GuessLikeParser extends GsonParser {
		public GuessLikeParser() {
			super(GuessLikeResponse.class);
		}
	}

	public static class GameCommentParser extends GsonParser {
		public GameCommentParser() {
			super(GameCommentResponse.class);
		}
	}

	public static class GameCommentReplyParser extends GsonParser {
		public GameCommentReplyParser() {
			super(GameCommentReplyResponse.class);
		}
	}

	public static class CommonParser extends GsonParser {
		public CommonParser() {
			super(CommonResponse.class);
		}
	}

	public static class RecommendGameParser extends GsonParser {
		public RecommendGameParser() {
			super(RecommendGameResponse.class);
		}
	}
}
