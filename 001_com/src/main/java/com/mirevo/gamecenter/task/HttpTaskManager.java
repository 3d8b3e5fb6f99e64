/*
 * Sends asynchronous HTTP requests to the game center's JSON API, one static method per endpoint.
 * Every method follows one sequence: it attaches to the caller's handler the JsonParser subclass
 * that will decode the reply, creates its own AsyncHttpClientHelp, wraps the caller's map in
 * RequestParams, sets a 3000 timeout, tags the handler with a task id taken from the new client's
 * hash code, sends a GET or POST and returns that id. The class keeps no state, so each call works
 * only with its own client and the handler passed in.
 */
package com.mirevo.gamecenter.task;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/**
 * http获取网络数据管理类
 * 
 * 封装了http获取各种网络数据的接口
 * 
 */
public class HttpTaskManager {

	/**
	 * Registers a user by POSTing the caller's fields, with the reply decoded by
	 * UserRegisterParser; the returned string is the same task id stored on resultHandler.
	 */
	public static String regToServer(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		// The parser is attached before the request is sent so it is in place whenever the reply
		// reaches the handler.
		resultHandler.setResponseParser(new JsonParser.UserRegisterParser());
		// A new client per call keeps requests apart; this class holds no reference to it after
		// returning, only its hash code survives as the id.
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		// The same 3000 goes to the helper's timeout setter in every method of this class.
		client.setTimeout(3000);
		// The id is the decimal text of the client's hashCode(), e.g. a hash of 123456789 gives
		// "123456789"; it is set on the handler before sending so the handler carries it when
		// callbacks run.
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.post("http://api.gamecenter.example/user/reg.json", requestParams, resultHandler);
		// Returns straight away; the result reaches the caller only through resultHandler.
		return taskID;
	}
	
	/**
	 * Same steps as regToServer against the login path, decoded by UserLoginParser.
	 */
	public static String loginToServer(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.UserLoginParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.post("http://api.gamecenter.example/user/login.json", requestParams, resultHandler);
		return taskID;
	}

	/**
	 * The only request sent to the release host rather than the api host the other methods use;
	 * GET, decoded by UpdateParser.
	 */
	public static String getUpdate(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.UpdateParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.get("http://www.gamecenter.example/release/android_update.json", requestParams, resultHandler);
		return taskID;
	}
	
	/**
	 * GETs the full category list, decoded by AllGameCategoryParser.
	 */
	public static String getGameCategory(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.AllGameCategoryParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.get("http://api.gamecenter.example/category/all.json", requestParams, resultHandler);
		return taskID;
	}
	
	/**
	 * GETs the hot game list; this method, the three getGameHallCategory methods and
	 * getApkUpdateCheck all decode with GameHallGameParser, so their results come back in one
	 * parsed form.
	 */
	public static String getGameHallGameList(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.GameHallGameParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.get("http://api.gamecenter.example/hot/all.json", requestParams, resultHandler);
		return taskID;
	}
	
	/**
	 * GETs the latest games of a category, with the category chosen by whatever the caller puts in
	 * params.
	 */
	public static String getGameHallCategoryLatest(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.GameHallGameParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.get("http://api.gamecenter.example/category/latest.json", requestParams, resultHandler);
		return taskID;
	}
	
	/**
	 * GETs the recommended games; differs from getGameHallCategoryLatest only in path.
	 */
	public static String getGameHallCategoryRecommended(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.GameHallGameParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.get("http://api.gamecenter.example/category/recommended.json", requestParams, resultHandler);
		return taskID;
	}
	
	/**
	 * GETs the ranking list; differs from getGameHallCategoryLatest only in path.
	 */
	public static String getGameHallCategoryRank(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.GameHallGameParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.get("http://api.gamecenter.example/category/rank.json", requestParams, resultHandler);
		return taskID;
	}
	
	/**
	 * getHomePageRoundData, getHomePageTopicData and getHomePageGameData GET the same home path
	 * with the caller's params and differ only in the parser applied to the reply.
	 */
	public static String getHomePageRoundData(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.HomepageRoundParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.get("http://api.gamecenter.example/home/all.json", requestParams, resultHandler);
		return taskID;
	}
	
	/**
	 * Same home request as getHomePageRoundData, read by HomepageTopicParser.
	 */
	public static String getHomePageTopicData(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.HomepageTopicParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.get("http://api.gamecenter.example/home/all.json", requestParams, resultHandler);
		return taskID;
	}
	
	/**
	 * Same home request as getHomePageRoundData, read by HomepageGameParser.
	 */
	public static String getHomePageGameData(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.HomepageGameParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.get("http://api.gamecenter.example/home/all.json", requestParams, resultHandler);
		return taskID;
	}
	
	/**
	 * GETs one game's detail data, decoded by GameIntroduceParser; which game is set by the
	 * caller's params.
	 */
	public static String getGameIntroduce(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.GameIntroduceParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.get("http://api.gamecenter.example/game/all.json", requestParams, resultHandler);
		return taskID;
	}
	
	/**
	 * Sent as a POST, unlike the other four GameHallGameParser requests, so the caller's params go
	 * out as the request body.
	 */
	public static String getApkUpdateCheck(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.GameHallGameParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.post("http://api.gamecenter.example/update/all.json", requestParams, resultHandler);
		return taskID;
	}
	
	/**
	 * GETs the topic list, decoded by SpecialSubjectParser.
	 */
	public static String getSpecialSubjectList(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.SpecialSubjectParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.get("http://api.gamecenter.example/topic/all.json", requestParams, resultHandler);
		return taskID;
	}
	
	/**
	 * GETs the items of a topic, decoded by SpecialSubjectDetailParser.
	 */
	public static String getSpecialSubjectDetailList(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.SpecialSubjectDetailParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.get("http://api.gamecenter.example/topicItem/all.json", requestParams, resultHandler);
		return taskID;
	}
	
	/**
	 * GETs search results, decoded by SearchResultParser; the query comes from the caller's
	 * params.
	 */
	public static String getSearchResultList(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.SearchResultParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.get("http://api.gamecenter.example/search/all.json", requestParams, resultHandler);
		return taskID;
	}
	
	/**
	 * GETs search keywords, decoded by SearchKeyParser.
	 */
	public static String getSearchKeyList(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.SearchKeyParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.get("http://api.gamecenter.example/key/all.json", requestParams, resultHandler);
		return taskID;
	}
	
	/**
	 * POSTs the caller's params, with the reply decoded by GuessLikeParser.
	 */
	public static String getGuessLike(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.GuessLikeParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.post("http://api.gamecenter.example/guess/all.json", requestParams, resultHandler);
		return taskID;
	}
	
	/**
	 * GETs a game's comments, decoded by GameCommentParser.
	 */
	public static String getGameCommentList(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.GameCommentParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.get("http://api.gamecenter.example/comment/all.json", requestParams, resultHandler);
		return taskID;
	}
	
	/**
	 * GETs the replies to a comment, decoded by GameCommentReplyParser.
	 */
	public static String getGameCommentReplyList(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.GameCommentReplyParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.get("http://api.gamecenter.example/comment/getreplylist.json", requestParams, resultHandler);
		return taskID;
	}
	
	/**
	 * submitGameComment, setGameCommentWeight and replaySpecialComment share CommonParser;
	 * submitting and replying are POSTs while the weight call is a GET.
	 */
	public static String submitGameComment(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.CommonParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.post("http://api.gamecenter.example/comment/add.json", requestParams, resultHandler);
		return taskID;
	}
	
	/**
	 * GET to the weight path with the caller's params, decoded by CommonParser.
	 */
	public static String setGameCommentWeight(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.CommonParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.get("http://api.gamecenter.example/comment/weight.json", requestParams, resultHandler);
		return taskID;
	}
	
	/**
	 * POSTs a reply to a comment, decoded by CommonParser.
	 */
	public static String replaySpecialComment(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.CommonParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.post("http://api.gamecenter.example/comment/reply.json", requestParams, resultHandler);
		return taskID;	
	}
	
	/**
	 * POSTs the caller's params, with the reply decoded by RecommendGameParser.
	 */
	public static String getGameRecommendTips(SimpleJsonHttpResponseHandler resultHandler,HashMap<String, String> params){

		resultHandler.setResponseParser(new JsonParser.RecommendGameParser());
		AsyncHttpClientHelp client=new AsyncHttpClientHelp();
		RequestParams requestParams = new RequestParams(params);
		client.setTimeout(3000);
		String taskID= String.valueOf(client.hashCode());
		resultHandler.setTaskID(taskID);
		client.post("http://api.gamecenter.example/recommend/all.json", requestParams, resultHandler);
		return taskID;
	}
}
