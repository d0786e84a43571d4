/*
 * Declares the cloud classroom HTTP endpoints for courses, classes, Q&A, favorites and homework as
 * a Retrofit interface. Retrofit turns each method into a Call whose request comes from the
 * annotations, and every reply is decoded into BaseResponse wrapping the named model type.
 * RetrofitAction creates the implementation from this interface and wraps most methods, building
 * the query maps and JSON bodies they take. Paths that begin with "/" resolve against the host of
 * the base URL and drop any path part it has. getCourseInfo's path has no leading slash, so it
 * resolves beneath the base URL's path.
 */
package cn.org.renreto.lib.service;

import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.CheckSignUpResponse;
import cn.org.renreto.lib.model.ClassList;
import cn.org.renreto.lib.model.ClassPlanResponse;
import cn.org.renreto.lib.model.ComResponse;
import cn.org.renreto.lib.model.CommentInfo;
import cn.org.renreto.lib.model.CommentListData;
import cn.org.renreto.lib.model.CourseQAData;
import cn.org.renreto.lib.model.CourseStatsResponse;
import cn.org.renreto.lib.model.CoursewareInfo;
import cn.org.renreto.lib.model.GroupJobStatResponse;
import cn.org.renreto.lib.model.HomeWorkData;
import cn.org.renreto.lib.model.HomeworkBaseInfoData;
import cn.org.renreto.lib.model.HomeworkResponse;
import cn.org.renreto.lib.model.LearnRecordModel;
import cn.org.renreto.lib.model.LearningCourseResponse;
import cn.org.renreto.lib.model.MineLibraryModel;
import cn.org.renreto.lib.model.MyClassInfo;
import cn.org.renreto.lib.model.StartLearningResponse;
import cn.org.renreto.lib.model.StudentListResponse;
import cn.org.renreto.lib.model.TeachCourseResponseV2;
import cn.org.renreto.lib.model.UserCourseStatusResponse;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 云课堂API接口
 */
public interface ApiService {

    /**
     * 获取课程信息接口
     *
     * @param id
     */
    @GET("zlz/class/ykt/getCourseInfo")
    Call<BaseResponse<CourseStatsResponse>> getCourseInfo(@Query("id") String id);

    /**
     * 业务名称：获取待参加的课程接口
     *
     * @param params
     */
    @GET("/zlz/class/ykt/getCourseList")
    Call<BaseResponse<List<CourseStatsResponse>>> getCourseList(@QueryMap Map<String, String> params);

    /**
     * Fetches the courseware list for one group; groupId is the only query parameter, with no
     * model or version entries.
     */
    @GET("/zlz/class/ykt/getCoursewaresByGroupId")
    Call<BaseResponse<List<CoursewareInfo>>> getCoursewaresByGroupId(@Query("groupId") String groupId);

    /**
     * 检查是否是辅导员
     *
     * @param params
     */
    @GET("/zlz/class/ykt/isClassManager")
    Call<BaseResponse<ComResponse>> getClassManager(@QueryMap Map<String, String> params);

    /**
     * 业务名称：检查是否开班
     *
     * @param courseId
     */
    @GET("/zlz/class/ykt/openClassPlan")
    Call<BaseResponse<ClassPlanResponse>> getOpenClassPlan(@Query("courseId") String courseId);

    /**
     * 报名
     *
     * @param classId
     */
    @POST("/zlz/class/signUp/add")
    Call<BaseResponse<ComResponse>> signUpAdd(@Query("classId") String classId);

    /**
     * 取消报名
     *
     * @param classId
     */
    @POST("/zlz/class/signUp/cancel")
    Call<BaseResponse> signUpCancel(@Query("classId") String classId);

    /**
     * 云课堂完备度
     *
     * @param userId
     */
    @GET("/zlz/user/checkWholeness")
    Call<BaseResponse> checkWholeness(@Query("userId") String userId);

    /**
     * Asks whether the user is signed up; RetrofitAction fills this map with only the model and
     * version entries from getRequestParams.
     */
    @GET("/zlz/class/signUp/check")
    Call<BaseResponse<CheckSignUpResponse>> signUpCheck(@QueryMap Map<String, String> params);

    /**
     * Sends no parameters of any kind; the reply is a list of learning course entries.
     */
    @GET("/zlz/class/ykt/learningList")
    Call<BaseResponse<List<LearningCourseResponse>>> getLearnList();

    /**
     * 云课堂学员首页——我的班级
     */
    @GET("/zlz/class/ykt/getMyClassList")
    Call<BaseResponse<List<MyClassInfo>>> getMyClassList();

    /**
     * 云课堂讲师首页——授课课程
     */
    @GET("/zlz/class/ykt/teachingList2")
    Call<BaseResponse<TeachCourseResponseV2>> getTeachingList(@QueryMap Map<String, String> params);

    /**
     * 云课堂现场学习进入
     */
    @GET("/zlz/class/learn/start")
    Call<BaseResponse<StartLearningResponse>> getLearnStart(@Query("classCourseId") String classCourseId);

    /**
     * 云课堂上课同学
     */
    @GET("/zlz/class/learn/onlineCount")
    Call<BaseResponse<ComResponse>> getOnLineCount(@QueryMap Map<String, String> params);


    /**
     * 课堂同学列表
     */
    @GET("/zlz/class/learn/studentList")
    Call<BaseResponse<List<StudentListResponse>>> getStudentList(@QueryMap Map<String, String> params);

    /**
     * 新增提问
     */
    @POST("/zlz/course/qa")
    Call<BaseResponse<CommentInfo>> qa(@Body RequestBody body);


    /**
     * courseId is substituted into the path, while id and pageSize are sent as query parameters,
     * all as strings.
     */
    @GET("/zlz/course/qa/{courseId}")
    Call<BaseResponse<CourseQAData>> getQAList(@Path("courseId") String courseId, @Query("id") String id, @Query("pageSize") String pageSize);

    /**
     * 删除提问
     */
    @DELETE("/zlz/course/qa/question/{id}")
    Call<BaseResponse> delQuestion(@Path("id") String id);

    /**
     * 删除回答
     */
    @DELETE("/zlz/course/qa/answer/{id}")
    Call<BaseResponse> delAnswer(@Path("id") String id);

    /**
     * 是否已收藏
     */
    @GET("/zlz/user/isFavor/{targetType}/{targetId}")
    Call<BaseResponse<String>> isFavor(@Path("targetType") String targetType, @Path("targetId") String targetId);

    /**
     * Adds a favorite through a GET request, unlike the DELETE used to cancel one; targetType and
     * targetId are substituted into the path.
     */
    @GET("/zlz/user/favor/{targetType}/{targetId}")
    Call<BaseResponse<String>> favor(@Path("targetType") String targetType, @Path("targetId") String targetId);

    /**
     * Cancels a favorite with DELETE on the same two path segments as favor and isFavor.
     */
    @DELETE("/zlz/user/favorcancel/{targetType}/{targetId}")
    Call<BaseResponse<String>> favorcancel(@Path("targetType") String targetType, @Path("targetId") String targetId);

    /**
     * 提交作业
     */
    @POST("/zlz/job/homework/submit")
    Call<BaseResponse> homeworkSubmit(@Body RequestBody body);

    /**
     * 暂存作业
     */
    @POST("/zlz/job/homework/save")
    Call<BaseResponse<String>> homeworkSave(@Body RequestBody body);

    /**
     * The reply type has no type argument, so any data field is not bound to a model class and
     * callers read only the common fields.
     */
    @GET("/zlz/job/homework/status")
    Call<BaseResponse> homeworkStatus(@Query("classCourseId") String classCourseId);

    /**
     * Looks homework up by class course id, whereas getInfo uses the homework's own id.
     */
    @GET("/zlz/job/homework/getInfoByClassCourseId")
    Call<BaseResponse<HomeworkResponse>> getInfoByClassCourseId(@Query("classCourseId") String classCourseId);

    /**
     * RetrofitAction puts pageIndex and pageSize in this map as Integer values through a raw
     * HashMap; Retrofit writes each value as text.
     */
    @GET("/zlz/job/homework/waitForComment")
    Call<BaseResponse<HomeworkBaseInfoData>> waitForComment(@QueryMap Map<String, String> params);

    /**
     * Takes the same map shape as waitForComment; one RetrofitAction overload also adds keyword.
     */
    @GET("/zlz/job/homework/hasComment")
    Call<BaseResponse<HomeworkBaseInfoData>> hasComment(@QueryMap Map<String, String> params);

    /**
     * POST with id in the query string and no request body.
     */
    @POST("/zlz/job/homework/like")
    Call<BaseResponse> homeworkLike(@Query("id") String id);

    /**
     * The comment arrives as a JSON body that RetrofitAction builds from a string.
     */
    @POST("/zlz/job/homework/comment")
    Call<BaseResponse> homeworkComment(@Body RequestBody body);

    /**
     * RetrofitAction fills groupId, classId and filter, with filter already turned into text.
     */
    @GET("/zlz/job/homework/groupJobStat")
    Call<BaseResponse<List<GroupJobStatResponse>>> groupJobStat(@QueryMap Map<String, String> params);

    /**
     * targetType goes into the path, while the paging values travel in the query map.
     */
    @GET("/zlz/user/favor/list/{targetType}")
    Call<BaseResponse<MineLibraryModel>> favorList(@Path("targetType") String targetType, @QueryMap Map<String, String> params);

    /**
     * Serves both RetrofitAction.myHomework overloads; the longer one adds userId, classId and
     * filter only when they are set.
     */
    @GET("/zlz/job/homework/myHomework")
    Call<BaseResponse<HomeWorkData>> myHomework(@QueryMap Map<String, String> params);

    /**
     * POST that carries all of its parameters in the query string and has no body; RetrofitAction
     * sets bucket to comment.
     */
    @POST("/zlz/material/qiniu/getToken")
    Call<BaseResponse<ComResponse>> getToken(@QueryMap Map<String, String> params);

    /**
     * Pages the comments of one homework, named by homeworkId in the map.
     */
    @GET("/zlz/job/homework/getCommentInfos")
    Call<BaseResponse<CommentListData>> getCommentInfos(@QueryMap Map<String, String> params);

    /**
     * Removes homework with DELETE, naming it by id in the query string.
     */
    @DELETE("/zlz/job/homework/remove")
    Call<BaseResponse<String>> homeworkRemove(@Query("id") String id);

    /**
     * Both ids are plain query arguments, so this request carries no model or version parameters.
     */
    @POST("/zlz/job/homework/oneKeyRemind")
    Call<BaseResponse> oneKeyRemind(@Query("groupId") String groupId, @Query("classId") String classId);

    /**
     * Unlike oneKeyRemind this takes a map, so RetrofitAction sends model and version along with
     * groupId, userId and classId.
     */
    @POST("/zlz/job/homework/remind")
    Call<BaseResponse> remind(@QueryMap Map<String, String> params);

    /**
     * Searches users by name through the caller's map; the reply is decoded into ClassList.
     */
    @GET("/zlz/class/ykt/searchUserByName")
    Call<BaseResponse<ClassList>> getSearchUserByName(@QueryMap Map<String, String> params);

    /**
     * Same path and query as getLearnDetails, but the reply is decoded as LearningCourseResponse.
     */
    @GET("/zlz/class/ykt/learnDetails")
    Call<BaseResponse<LearningCourseResponse>> learnDetails(@Query("courseId") String courseId);

    /**
     * RetrofitAction sends the paging values and, in one overload, keyword.
     */
    @GET("/zlz/job/homework/excellentHomework")
    Call<BaseResponse<HomeWorkData>> excellentHomework(@QueryMap Map<String, String> params);

    /**
     * RetrofitAction sends only the model and version entries here.
     */
    @GET("/zlz/class/ykt/getCourseStatus")
    Call<BaseResponse<UserCourseStatusResponse>> getCourseStatus(@QueryMap Map<String, String> params);

    /**
     * RetrofitAction fills pageIndex and type; it adds no pageSize entry.
     */
    @GET("/zlz/class/learn/learnRecord")
    Call<BaseResponse<LearnRecordModel>> learnRecord(@QueryMap Map<String, String> params);

    /**
     * Same request as learnDetails but decoded into ClassList, so the method chosen decides how
     * the reply is read.
     */
    @GET("/zlz/class/ykt/learnDetails")
    Call<BaseResponse<ClassList>> getLearnDetails(@Query("courseId") String courseId);

    /**
     * Lists sign-ups; every query parameter comes from the caller's map.
     */
    @GET("/zlz/class/signUp/list")
    Call<BaseResponse<ClassList>> signUpList(@QueryMap Map<String, String> params);

    /**
     * 获取作业信息
     */
    @GET("/zlz/job/homework/getInfo")
    Call<BaseResponse<HomeworkResponse>> getInfo(@Query("id") String id);

    /**
     * Ends a learning session with a GET request; RetrofitAction puts classCourseId and
     * learnRecordId in the map.
     */
    @GET("/zlz/class/learn/end")
    Call<BaseResponse> learnEnd(@QueryMap Map<String, String> params);

}
