/*
 * Wraps the ApiService proxy so callers get ready-made Retrofit Calls for the cloud classroom
 * endpoints. Each method either forwards its arguments unchanged or first builds a query map or a
 * JSON request body. Every query map starts from getRequestParams, which seeds the model and
 * version entries; methods that forward plain arguments send no such entries. No request starts
 * here: the caller must execute or enqueue the returned Call, and a Retrofit Call can run only
 * once.
 */
package cn.org.renreto.lib.service;

import android.content.Context;
import android.text.TextUtils;

import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.CheckSignUpResponse;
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

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.DELETE;

/**
 * Inherits the configured Retrofit instance from RetrofitManager and holds one ApiService proxy
 * built from it.
 */
public class RetrofitAction extends RetrofitManager {

    /**
     * Replaced by setApiService; every wrapper reads this field when it is called, so a
     * replacement affects only Calls created afterward.
     */
    private ApiService apiService;

    public RetrofitAction(Context mContext) {
        super(mContext);
        // super(mContext) has already built retrofit, so the proxy can be created from it here.
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * Gives callers the proxy itself, which reaches endpoints that this class does not wrap, such
     * as signUpList and getLearnDetails.
     */
    public ApiService getApiService() {
        return apiService;
    }

    public void setApiService(ApiService apiService) {
        this.apiService = apiService;
    }


    /**
     * 业务名称：获取课程信息接口
     *
     * @param id
     */
    public Call<BaseResponse<CourseStatsResponse>> getCourseInfo(String id) {
        // Forwards the id unchanged; no model or version parameters are added.
        return apiService.getCourseInfo(id);
    }

    /**
     * 业务名称：获取待参加的课程接口
     */
    public Call<BaseResponse<List<CourseStatsResponse>>> getCourseList() {
        // getRequestParams returns a new map on each call, so entries added for one request never
        // leak into another; here only model and version are sent.
        HashMap params = getRequestParams();
        return apiService.getCourseList(params);
    }

    /**
     * 业务名称：获取课程课件列表接口
     *
     * @param groupId 所属课程编号
     */
    public Call<BaseResponse<List<CoursewareInfo>>> getCoursewaresByGroupId(String groupId) {
        return apiService.getCoursewaresByGroupId(groupId);
    }

    /**
     * 业务名称：检查是否是辅导员
     */
    public Call<BaseResponse<ComResponse>> getClassManager() {
        HashMap params = getRequestParams();
        return apiService.getClassManager(params);
    }

    /**
     * 业务名称：检查是否开班
     *
     * @param courseId
     */
    public Call<BaseResponse<ClassPlanResponse>> getOpenClassPlan(String courseId) {
        return apiService.getOpenClassPlan(courseId);
    }

    /**
     * 报名
     *
     * @param classId
     */
    public Call<BaseResponse<ComResponse>> signUpAdd(String classId) {
        return apiService.signUpAdd(classId);
    }

    /**
     * 取消报名
     *
     * @param classId
     */
    public Call<BaseResponse> signUpCancel(String classId) {
        return apiService.signUpCancel(classId);
    }

    /**
     * 检测完备度
     *
     * @param userId
     */
    public Call<BaseResponse> checkWholeness(String userId) {
        return apiService.checkWholeness(userId);
    }

    /**
     * 业务名称：检查是否报名
     */
    public Call<BaseResponse<CheckSignUpResponse>> signUpCheck() {
        HashMap params = getRequestParams();
        return apiService.signUpCheck(params);
    }

    /**
     * 学员首页——学习列表
     */
    public Call<BaseResponse<List<LearningCourseResponse>>> getLearnList() {
        // No parameters of any kind are sent.
        return apiService.getLearnList();
    }

    /**
     * 学员首页——我的班级
     */
    public Call<BaseResponse<List<MyClassInfo>>> getMyClassList() {
        return apiService.getMyClassList();
    }

    /**
     * 讲师首页——授课课程
     */
    public Call<BaseResponse<TeachCourseResponseV2>> getTeachingList(String ts, String type) {
        HashMap params = getRequestParams();
        // ts and type join the base model and version entries, giving four query parameters.
        params.put("ts", ts);
        params.put("type", type);
        return apiService.getTeachingList(params);
    }

    /**
     * 云课堂现场学习进入
     *
     * @param classCourseId
     */
    public Call<BaseResponse<StartLearningResponse>> getLearnStart(String classCourseId) {
        return apiService.getLearnStart(classCourseId);
    }

    public Call<BaseResponse<ComResponse>> getOnLineCount(String classCourseId, String learnRecordId, boolean isLearning) {
        HashMap params = getRequestParams();
        params.put("classCourseId", classCourseId);
        params.put("learnRecordId", learnRecordId);
        // isLearning is stored as a Boolean in the raw map; Retrofit writes query map values as
        // text, so it goes out as true or false.
        params.put("isLearning", isLearning);
        return apiService.getOnLineCount(params);
    }

    /**
     * 云课堂 获取课堂同学列表
     */
    public Call<BaseResponse<List<StudentListResponse>>> getStudentList(String classId, String classCourseId, String isOnLine) {
        // isOnLine is taken as a string, so the caller chooses its exact text.
        HashMap params = getRequestParams();
        params.put("classId", classId);
        params.put("classCourseId", classCourseId);
        params.put("isOnLine", isOnLine);
        return apiService.getStudentList(params);
    }

    /**
     * 云课堂 新增提问
     */
    public Call<BaseResponse<CommentInfo>> qa(String json) {
        // The JSON string is sent verbatim as the body with a UTF-8 JSON content type; it is not
        // parsed or checked here.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return apiService.qa(body);
    }

    /**
     * 获取提问列表
     */
    public Call<BaseResponse<CourseQAData>> getQAList(String courseId, String id, String pageSize) {
        // courseId becomes a path segment, and id and pageSize become query values.
        return apiService.getQAList(courseId, id, pageSize);
    }

    /**
     * 删除提问
     */
    public Call<BaseResponse> delQuestion(String id) {
        return apiService.delQuestion(id);
    }

    /**
     * 删除回答
     */
    public Call<BaseResponse> delAnswer(String id) {
        return apiService.delAnswer(id);
    }

    /**
     * 获取是否已经收藏
     *
     * @param targetType
     * @param targetId
     */
    public Call<BaseResponse<String>> isFavor(String targetType, String targetId) {
        return apiService.isFavor(targetType, targetId);
    }

    /**
     * 收藏
     *
     * @param targetType
     * @param targetId
     */
    public Call<BaseResponse<String>> favor(String targetType, String targetId) {
        return apiService.favor(targetType, targetId);
    }

    /**
     * 取消收藏
     *
     * @param targetType
     * @param targetId
     */
    public Call<BaseResponse<String>> favorcancel(String targetType, String targetId) {
        return apiService.favorcancel(targetType, targetId);
    }

    /**
     * 提交作业
     */
    public Call<BaseResponse> homeworkSubmit(String json) {
        // Builds the body the same way as qa, from a caller-supplied JSON string.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return apiService.homeworkSubmit(body);
    }

    /**
     * 暂存作业
     */
    public Call<BaseResponse<String>> homeworkSave(String json) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return apiService.homeworkSave(body);
    }

    /**
     * 根据班级课程ID,查询是否提交作业
     */
    public Call<BaseResponse> homeworkStatus(String classCourseId) {
        // Forwards the id; the reply is read without a typed data field.
        return apiService.homeworkStatus(classCourseId);
    }

    /**
     * 根据班级课程ID获取作业信息
     */
    public Call<BaseResponse<HomeworkResponse>> getInfoByClassCourseId(String classCourseId) {
        return apiService.getInfoByClassCourseId(classCourseId);
    }

    /**
     * 作业待点评
     */
    public Call<BaseResponse<HomeworkBaseInfoData>> waitForComment(int pageIndex, int pageSize) {
        HashMap params = getRequestParams();
        // pageIndex and pageSize are boxed to Integer in the raw map; for example 2 and 20 are
        // sent as pageIndex=2 and pageSize=20, next to model and version.
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        return apiService.waitForComment(params);
    }

    /**
     * 作业已点评
     */
    public Call<BaseResponse<HomeworkBaseInfoData>> hasComment(int pageIndex, int pageSize) {
        HashMap params = getRequestParams();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        return apiService.hasComment(params);
    }

    /**
     * 点赞
     */
    public Call<BaseResponse> homeworkLike(String id) {
        return apiService.homeworkLike(id);
    }

    /**
     * 发表评论
     */
    public Call<BaseResponse> homeworkComment(String json) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return apiService.homeworkComment(body);
    }

    /**
     * 提交方式，点评状态
     */
    public Call<BaseResponse<List<GroupJobStatResponse>>> groupJobStat(String groupId, String classId, int filter) {
        HashMap params = getRequestParams();
        // filter is turned into text here, while other methods put ints directly; the query text
        // is the same either way, so 3 is sent as 3.
        params.put("filter", String.valueOf(filter));
        params.put("groupId", groupId);
        params.put("classId", classId);
        return apiService.groupJobStat(params);
    }

    /**
     * 获取我的收藏
     *
     * @param targetType
     * @param pageIndex
     * @param pageSize
     */
    public Call<BaseResponse<MineLibraryModel>> favorList(String targetType, int pageIndex, int pageSize) {
        HashMap params = getRequestParams();
        // Only the paging values go in the map; targetType is passed separately as a path segment.
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        return apiService.favorList(targetType, params);
    }

    /**
     * 获取我的课程作业
     *
     * @param pageIndex
     * @param pageSize
     */
    public Call<BaseResponse<HomeWorkData>> myHomework(int pageIndex, int pageSize) {
        // Sends paging only; the longer overload can also narrow the list by user, class and
        // filter.
        HashMap params = getRequestParams();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        return apiService.myHomework(params);
    }

    /**
     * 获取课程作业
     *
     * @param pageIndex
     * @param pageSize
     */
    public Call<BaseResponse<HomeWorkData>> myHomework(int pageIndex, int pageSize, String userId, String classId, int filter) {
        HashMap params = getRequestParams();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        // TextUtils.isEmpty is true for null and for the empty string, so such ids are left out
        // instead of sent blank; for example myHomework(1, 10, null, "c7", -1) sends pageIndex=1,
        // pageSize=10, classId=c7, model and version.
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        if (!TextUtils.isEmpty(classId)) {
            params.put("classId", classId);
        }
        // -1 means no filter and leaves the key out; any other value, 0 included, is sent.
        if (filter != -1) {
            params.put("filter", filter);
        }
        return apiService.myHomework(params);
    }

    /**
     * 根据bucket获取token
     */
    public Call<BaseResponse<ComResponse>> getToken() {
        HashMap params = getRequestParams();
        // The bucket is fixed, so this method cannot ask for a token for any other bucket.
        params.put("bucket", "comment");
        return apiService.getToken(params);
    }

    /**
     * 根据homeworkId获取评论列表
     */
    public Call<BaseResponse<CommentListData>> getCommentInfos(String homeworkId, int pageIndex, int pageSize) {
        // homeworkId picks the homework, and pageIndex and pageSize page its comments.
        HashMap params = getRequestParams();
        params.put("homeworkId", homeworkId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        return apiService.getCommentInfos(params);
    }


    /**
     * 移除作业
     */
    @DELETE("/zlz/job/homework/remove")
    public Call<BaseResponse<String>> homeworkRemove(String id) {
        // Forwards the id to ApiService.homeworkRemove, which sends it as a query parameter of a
        // DELETE request.
        return apiService.homeworkRemove(id);
    }

    /**
     * 一键催作业
     */
    public Call<BaseResponse> oneKeyRemind(String groupId, String classId) {
        // The ids go straight to the interface as query arguments, so unlike remind no model or
        // version entries are sent.
        return apiService.oneKeyRemind(groupId, classId);
    }

    /**
     * 单个用户催作业
     */
    public Call<BaseResponse> remind(String groupId, String userId, String classId) {
        // Builds a map so that model and version go along with groupId, userId and classId.
        HashMap params = getRequestParams();
        params.put("groupId", groupId);
        params.put("userId", userId);
        params.put("classId", classId);
        return apiService.remind(params);
    }

    /**
     * 云学习课程详情
     *
     * @param courseId
     */
    public Call<BaseResponse<LearningCourseResponse>> learnDetails(String courseId) {
        return apiService.learnDetails(courseId);
    }

    /**
     * 优秀作业概览
     *
     * @param pageIndex
     * @param pageSize
     */
    public Call<BaseResponse<HomeWorkData>> excellentHomework(int pageIndex, int pageSize) {
        HashMap params = getRequestParams();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        return apiService.excellentHomework(params);
    }

    /**
     * 优秀作业概览
     *
     * @param pageIndex
     * @param pageSize
     */
    public Call<BaseResponse<HomeWorkData>> excellentHomework(int pageIndex, int pageSize, String keyword) {
        // Same as the two-argument overload, plus keyword in the map.
        HashMap params = getRequestParams();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("keyword", keyword);
        return apiService.excellentHomework(params);
    }

    /**
     * 已学课程/已学作业
     *
     * @param type
     * @param pageIndex
     */
    public Call<BaseResponse<LearnRecordModel>> learnRecord(String type, int pageIndex) {
        // Only pageIndex and type are added to the base entries; no pageSize entry is sent.
        HashMap params = getRequestParams();
        params.put("pageIndex", pageIndex);
        params.put("type", type);
        return apiService.learnRecord(params);
    }

    /**
     * Looks homework up by its own id, unlike getInfoByClassCourseId.
     */
    public Call<BaseResponse<HomeworkResponse>> getInfo(String homweorkId) {
        return apiService.getInfo(homweorkId);
    }

    /**
     * 结束学习
     */
    public Call<BaseResponse> learnEnd(String classCourseId, String learnRecordId) {
        // Both ids go in the query map of a GET request, together with model and version.
        HashMap params = getRequestParams();
        params.put("classCourseId", classCourseId);
        params.put("learnRecordId", learnRecordId);
        return apiService.learnEnd(params);
    }

    /**
     * 已点评的作业详情
     */
    public Call<BaseResponse<HomeworkBaseInfoData>> hasComment(int pageIndex, int pageSize, String keyword) {
        // Same as the two-argument hasComment, plus keyword in the map.
        HashMap params = getRequestParams();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("keyword", keyword);
        return apiService.hasComment(params);
    }

    /**
     * Only the base model and version entries are sent.
     */
    public Call<BaseResponse<UserCourseStatusResponse>> getCourseStatus() {
        HashMap params = getRequestParams();
        return apiService.getCourseStatus(params);
    }
}
