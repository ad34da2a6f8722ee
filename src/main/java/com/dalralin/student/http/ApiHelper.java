/*
 * Declares the app's server endpoints as a Retrofit service: each method is one HTTP call whose
 * response body is parsed into the named bean and delivered through an RxJava Observable. Relative
 * paths are resolved against the base URL of the Retrofit instance, while methods taking a @Url
 * string call the full address the caller passes in. Parameters travel in three ways: @FieldMap as
 * a form-encoded body, @QueryMap in the query string, and @Part as multipart. The interface keeps
 * no state; the returned Observable sends nothing until subscribed, and each subscription sends
 * the request again.
 */
package com.dalralin.student.http;

import com.dalralin.student.base.BaseBean;
import com.dalralin.student.bean.AgreementBean;
import com.dalralin.student.bean.AudioListBean;
import com.dalralin.student.bean.BreakThroughBean;
import com.dalralin.student.bean.BreakThroughReportBean;
import com.dalralin.student.bean.ChartsBean;
import com.dalralin.student.bean.CheckAccessTokenBean;
import com.dalralin.student.bean.ClassBean;
import com.dalralin.student.bean.CommentBean;
import com.dalralin.student.bean.ExchangeDetailBean;
import com.dalralin.student.bean.ExchangeRecordBean;
import com.dalralin.student.bean.FlowersCountBean;
import com.dalralin.student.bean.FollowReadingBean;
import com.dalralin.student.bean.FollowReadingDetailBean;
import com.dalralin.student.bean.GoodsExchangeBean;
import com.dalralin.student.bean.GradeBean;
import com.dalralin.student.bean.HisVoiceBean;
import com.dalralin.student.bean.HomeBean;
import com.dalralin.student.bean.HomeWorkProgressBean;
import com.dalralin.student.bean.InterestingDubbingBean;
import com.dalralin.student.bean.InterestingDubbingDetailBean;
import com.dalralin.student.bean.InterestingDubbingSubmitBean;
import com.dalralin.student.bean.InterestingDubbingTypeBean;
import com.dalralin.student.bean.JoinVideoBean;
import com.dalralin.student.bean.LoginBean;
import com.dalralin.student.bean.LoginWxBean;
import com.dalralin.student.bean.MallGoodsBean;
import com.dalralin.student.bean.MallGoodsDetailBean;
import com.dalralin.student.bean.MessageBean;
import com.dalralin.student.bean.MessageDetailBean;
import com.dalralin.student.bean.MessageListBean;
import com.dalralin.student.bean.MixAudioBean;
import com.dalralin.student.bean.MyDynamicInnerBean;
import com.dalralin.student.bean.MyHomeWorkBean;
import com.dalralin.student.bean.MyHomeWorkDetailBean;
import com.dalralin.student.bean.MyInfoBean;
import com.dalralin.student.bean.MyMedalBean;
import com.dalralin.student.bean.MyStudyReportBean;
import com.dalralin.student.bean.MyStudyReportDetailBean;
import com.dalralin.student.bean.MyWorksBean;
import com.dalralin.student.bean.MyWorksDetailBean;
import com.dalralin.student.bean.PicturesBean;
import com.dalralin.student.bean.PointRulesBean;
import com.dalralin.student.bean.RedLittleSafflowerBean;
import com.dalralin.student.bean.SharpenEarBean;
import com.dalralin.student.bean.SharpenEarBookDetailBean;
import com.dalralin.student.bean.SharpenEarBookNextPageBean;
import com.dalralin.student.bean.SharpenEarVideoDetailBean;
import com.dalralin.student.bean.SignInBean;
import com.dalralin.student.bean.StudentListBean;
import com.dalralin.student.bean.StudyBean;
import com.dalralin.student.bean.StudyCircleBean;
import com.dalralin.student.bean.StudyCircleDetailBean;
import com.dalralin.student.bean.StudyProgressBean;
import com.dalralin.student.bean.StudyResultBean;
import com.dalralin.student.bean.SubmitFollowReadingBean;
import com.dalralin.student.bean.SwitchStudentBean;
import com.dalralin.student.bean.ThirdLoginBean;
import com.dalralin.student.bean.UnitBean;
import com.dalralin.student.bean.UnitSharpenEarBean;
import com.dalralin.student.bean.UnitWordBean;
import com.dalralin.student.bean.WordDictationBean;
import com.dalralin.student.bean.WordDictationDetailBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Paths here have no leading slash, so Retrofit appends them to the base URL's path rather than
 * replacing it, and Retrofit requires that base URL to end in a slash. Methods with no parameters,
 * such as the student list, grade list, flower count, medal list, my info, logout and account
 * cancellation calls, send nothing but the path. Every result type is a bean class; DataCallback
 * is bounded to BaseBean, so it can only observe the ones that extend it.
 */
public interface ApiHelper {

      @FormUrlEncoded
      @POST("auth/loginByMobile")
      Observable<LoginBean> loginMobile(@FieldMap Map<String, Object> params);

      /**
       * Hits the same auth/thirdLogin path as loginThird; the two differ only in the bean the
       * response is parsed into. When DataResponseBodyConverter parses the reply, a ThirdLoginBean
       * has its code forced to 0 before the error check, so a nonzero server code on this method
       * still reaches onNext. loginThird's LoginBean is checked normally, and a nonzero code there
       * turns into an error. The same override applies to getLoginWx's LoginWxBean.
       */
      @FormUrlEncoded
      @POST("auth/thirdLogin")
      Observable<ThirdLoginBean> getThirdLogin(@FieldMap Map<String, Object> params);


      //登录-微信登陆
      @GET
      Observable<LoginWxBean> getLoginWx(@Url String url);

      /**
       * Registration posts the caller's form fields and, like mobile login, comes back as a
       * LoginBean.
       */
      @FormUrlEncoded
      @POST("auth/register")
      Observable<LoginBean> register(@FieldMap Map<String, Object> params);

      /**
       * Second method on auth/thirdLogin; see getThirdLogin for how the two result types are
       * treated differently once parsed.
       */
      @FormUrlEncoded
      @POST("auth/thirdLogin")
      Observable<LoginBean>loginThird(@FieldMap Map<String,Object>params);

      /**
       * Binding a mobile number goes under auth/, while binding a third-party account goes under
       * student/. Both only report status, so the result is a plain BaseBean carrying the API code
       * and message.
       */
      @FormUrlEncoded
      @POST("auth/bindMobile")
      Observable<BaseBean> bindMobile(@FieldMap Map<String,Object>params);

      /**
       * Returns BaseBean alone: the caller learns success or failure from the API code and
       * message, and the reply is not parsed into any richer type.
       */
      @FormUrlEncoded
      @POST("student/bindThird")
      Observable<BaseBean>bindThird(@FieldMap Map<String,Object>params);


      /**
       * Completes the profile with whatever form fields the caller puts in the map. Nothing here
       * checks which keys are present, so which fields are required is up to the server.
       */
      @FormUrlEncoded
      @POST("auth/perfectInfo")
      Observable<BaseBean> perfectInfo(@FieldMap Map<String, Object> params);

      /**
       * Sending a code and verifying it are separate, stateless calls. Nothing in this interface
       * ties a verify request to an earlier sendCode, so the pairing and order of the two are left
       * to the caller and the server.
       */
      @FormUrlEncoded
      @POST("code/sendCode")
      Observable<BaseBean> sendCode(@FieldMap Map<String, Object> params);

      /**
       * 校验验证码
       */
      @FormUrlEncoded
      @POST("code/verify")
      Observable<BaseBean> verify(@FieldMap Map<String, Object> params);

      /**
       * 修改密码
       */
      @FormUrlEncoded
      @POST("student/changePassword")
      Observable<BaseBean> getChangePwd(@FieldMap Map<String, Object> params);

      /**
       * 忘记密码
       */
      @FormUrlEncoded
      @POST("auth/forgetPassword")
      Observable<BaseBean> getForgetPassword(@FieldMap Map<String, Object> params);

      /*学生列表*/
      @GET("account/studentList")
      Observable<StudentListBean> getStudentList();

      /**
       * A few paths, such as changeStudent, joinClass, add, receive, info, editInfo and flowers,
       * carry no section prefix and resolve directly under the base URL. Switching student is
       * parsed into its own SwitchStudentBean, not into BaseBean.
       */
      @FormUrlEncoded
      @POST("changeStudent")
      Observable<SwitchStudentBean> switchStudent(@FieldMap Map<String, Object> params);


      /*班级列表*/
      @GET("home/class/myList")
      Observable<ClassBean> classList();

      // 班级加入
      @FormUrlEncoded
      @POST("joinClass")
      Observable<BaseBean> getJoinClass(@FieldMap Map<String, Object> params);

      // 首页数据
      @GET("home/data")
      Observable<HomeBean> homeData(@QueryMap Map<String, Object> params);


      // 首页的学习数据
      @GET("study/info")
      Observable<StudyBean> getStudyData(@QueryMap Map<String, Object> params);

      // 首页家庭作业进度
      @GET("home/task/lastProgress")
      Observable<HomeWorkProgressBean> getHomeWorkProgress(@QueryMap Map<String, Object> params);

      // 开始学习统计数据
      @GET("study/lastProgress")
      Observable<StudyProgressBean> getStudyProgress(@QueryMap Map<String, Object> params);

      // 分层词音课表单元课次获取
      @GET("study/word/unitList")
      Observable<UnitBean> getUnitList(@QueryMap Map<String, Object> params);

      // 单元的单词获取
      @GET("study/word/unit/wordList")
      Observable<UnitWordBean> getUnitWordList(@QueryMap Map<String, Object> params);

      // 单词听写
      @GET("study/word/page")
      Observable<WordDictationBean> getWordDictation(@QueryMap Map<String, Object> params);

      // 分层词音课--单词听写详情
      @FormUrlEncoded
      @POST("study/word/record")
      Observable<WordDictationDetailBean> getWordDictationDetail(@FieldMap Map<String, Object> params);

      // 分层词音课--单词听写
      @FormUrlEncoded
      @POST("study/word/submit")
      Observable<WordDictationDetailBean> getWordDictationSubmit(@FieldMap Map<String, Object> params);

      // 妙趣配音播放次数提交
      @FormUrlEncoded
      @POST("study/dubbing/record")
      Observable<StudyResultBean> getInterestingDubbingDubbing(@FieldMap Map<String, Object> params);

      /**
       * Publishing a dubbing to the study circle mirrors onPublishReadCircle for follow-reading:
       * it uses the same form-post style under a different section path, and only a BaseBean
       * status comes back.
       */
      @FormUrlEncoded
      @POST("study/dubbing/addCircle")
      Observable<BaseBean> getPublishDubbingCircle(@FieldMap Map<String, Object> params);

      @FormUrlEncoded
      @POST("study/dubbing/submit")
      Observable<InterestingDubbingSubmitBean> getSubmitDubbing(@FieldMap Map<String, Object> params);

      // 伴读音频合成
      @FormUrlEncoded
      @POST
      Observable<MixAudioBean> getMixAudio(@Url String url, @FieldMap Map<String, Object> fields);

      // 音频拼接
      @FormUrlEncoded
      @POST
      Observable<MixAudioBean> getConcatAudio(@Url String url, @FieldMap Map<String, Object> fields);

      // 妙趣配音点赞
      @FormUrlEncoded
      @POST("study/dubbing/like")
      Observable<BaseBean> getInterestingDubbingLike(@FieldMap Map<String, Object> params);

      // 妙趣配音取消点赞
      @FormUrlEncoded
      @POST("study/dubbing/cancelLike")
      Observable<BaseBean> getInterestingDubbingUnLike(@FieldMap Map<String, Object> params);

      // 获取妙趣配音类型列表
      @GET("study/dubbing/classifyList")
      Observable<InterestingDubbingTypeBean> getInterestingDubbingTypeList(@QueryMap Map<String, Object> params);

      // 获取妙趣配音列表
      @GET("study/dubbing/page")
      Observable<InterestingDubbingBean> getInterestingDubbingList(@QueryMap Map<String, Object> params);

      @GET("study/dubbing/rankDetail")
      Observable<HisVoiceBean> getHisVoice(@QueryMap Map<String, Object> params);

      // 妙趣配音详情
      @GET("study/dubbing/detail")
      Observable<InterestingDubbingDetailBean> getInterestingDubbingDetail(@QueryMap Map<String, Object> params);


      // 提交图片 multipart/form-data
      @Multipart
      @POST
      Observable<PicturesBean> postFiles(@Url String url, @Part List<MultipartBody.Part> List);

      // 新增学生
      @FormUrlEncoded
      @POST("add")
      Observable<BaseBean> addStudent(@FieldMap Map<String, Object> params);

      // 校验
      @GET
      Observable<CheckAccessTokenBean> getCheckAccessToken(@Url String url);

      // 我的学习报告列表
      @GET("study/timeList")
      Observable<MyStudyReportBean> getMyStudyReport();

      // 我的学习报告详情
      @GET("study/report")
      Observable<MyStudyReportDetailBean> getMyStudyReportDetail(@QueryMap Map<String, Object> params);

      // 学生打卡列表
      @GET("home/sign/list")
      Observable<SignInBean> getSignList(@QueryMap Map<String, Object> params);

      // 作品展列表
      @GET("works/page")
      Observable<MyWorksBean> getMyWorksList(@QueryMap Map<String, Object> params);

      // 作品详情
      @GET("works/detail")
      Observable<MyWorksDetailBean> getMyWorksDetail(@QueryMap Map<String, Object> params);

      // 作品删除
      @GET("works/delete")
      Observable<BaseBean> getMyWorksDelete(@QueryMap Map<String, Object> params);

      // 我的家庭作业列表
      @GET("home/task/page")
      Observable<MyHomeWorkBean> getMyHomeWork(@QueryMap Map<String, Object> params);

      // 家庭作业详情
      @GET("home/task/detail2")
      Observable<MyHomeWorkDetailBean> getMyHomeWorkDetail(@QueryMap Map<String, Object> params);

      // 未做作业详情
      @GET("home/task/detail1")
      Observable<MyHomeWorkDetailBean> getMyHomeWorkNotDetail(@QueryMap Map<String, Object> params);

      // 家庭作业校验
      @FormUrlEncoded
      @POST
      Observable<JoinVideoBean> getJoinVideo(@Url String url, @FieldMap Map<String, Object> params);


      // 红小花商城列表
      @GET("goods/page")
      Observable<MallGoodsBean> getFlowerMallList(@QueryMap Map<String, Object> params);

      // 红小花商城详情
      @GET("goods/detail")
      Observable<MallGoodsDetailBean> getGoodsDetail(@QueryMap Map<String, Object> params);

      // 兑换小花页面
      @POST("goods/exchange")
      Observable<GoodsExchangeBean> getGoodsExchange(@QueryMap Map<String, Object> params);

      // 年级列表
      @GET("grade/list")
      Observable<GradeBean> getGradeList();

      // 红小花总记录
      @GET("flowers")
      Observable<FlowersCountBean> getMyFlowerCount();

      // 我的红小花
      @GET("flower/page")
      Observable<RedLittleSafflowerBean> getMyRedLittleSafflower(@QueryMap Map<String, Object> params);

      // 我的兑换记录
      @GET("goods/exchangeRecord")
      Observable<ExchangeRecordBean> getExchangeRecord(@QueryMap Map<String, Object> params);

      // 兑换详情
      @GET("goods/order/detail")
      Observable<ExchangeDetailBean> getExchangeDetail(@QueryMap Map<String, Object> params);

      // 跟读课app课节获取
      @GET("study/read/unitList")
      Observable<UnitSharpenEarBean> getFollowReadingUnitList(@QueryMap Map<String, Object> params);

      // 跟读音频列表
      @GET("study/read/audioList")
      Observable<AudioListBean> getFollowReadingAudioList(@QueryMap Map<String, Object> params);

      // 跟读
      @FormUrlEncoded
      @POST("study/read/record")
      Observable<StudyResultBean> getFollowReading(@FieldMap Map<String, Object> params);

      // 跟读课-跟读课单元课次--page
      @GET("study/read/page")
      Observable<FollowReadingBean> getFollowReadingList(@QueryMap Map<String, Object> params);

      // 跟读课-子课次
      @GET("study/read/childLesson")
      Observable<FollowReadingDetailBean> getFollowReadingDetail(@QueryMap Map<String, Object> params);

      // 跟读课提交
      @FormUrlEncoded
      @POST("study/read/submit")
      Observable<SubmitFollowReadingBean> onSubmitFollowReading(@FieldMap Map<String, Object> params);

      // 跟读发布评论
      @FormUrlEncoded
      @POST("study/read/addCircle")
      Observable<BaseBean> onPublishReadCircle(@FieldMap Map<String, Object> params);


      // 听音辩词app课节获取
      @GET("study/sharpen/unitList")
      Observable<UnitSharpenEarBean> getSharpenEarUnitList(@QueryMap Map<String, Object> params);

      // 听音辩词列表--page
      @GET("study/sharpen/page")
      Observable<SharpenEarBean> getSharpenEarList(@QueryMap Map<String, Object> params);

      // 听音辩词--听力记录
      @FormUrlEncoded
      @POST("study/sharpen/record")
      Observable<SharpenEarBookNextPageBean> getSharpenEarNextPage(@FieldMap Map<String, Object> params);

      // 听音辩词--听力提交
      @FormUrlEncoded
      @POST("study/sharpen/submit")
      Observable<SharpenEarBookNextPageBean> getSharpenEarSubmit(@FieldMap Map<String, Object> params);

      // 听音辩词 -- 子课次
      @GET("study/sharpen/childLesson")
      Observable<SharpenEarBookDetailBean> getSharpenEarBookDetail(@QueryMap Map<String, Object> params);

      // 听音辩词--详情
      @GET("study/sharpen/videoDetail")
      Observable<SharpenEarVideoDetailBean> getSharpenEarVideoDetail(@QueryMap Map<String, Object> params);

      // 我的动态
      @GET("study/circle/my/page")
      Observable<MyDynamicInnerBean> getMyDynamicList(@QueryMap Map<String, Object> params);

      // 全部动态列表
      @GET("study/circle/page")
      Observable<StudyCircleBean> getStudyCircleList(@QueryMap Map<String, Object> params);

      // 动态细节
      @GET("study/circle/detail")
      Observable<StudyCircleDetailBean> getStudyCircleDetail(@QueryMap Map<String, Object> params);

      // 动态点赞
      @GET("study/circle/comment/like")
      Observable<BaseBean> getLike(@QueryMap Map<String, Object> params);

      // 获取所有评论列表
      @GET("study/circle/comment/page")
      Observable<CommentBean> getStudyCircleComment(@QueryMap Map<String, Object> params);

      // 发送评论
      @GET("study/circle/comment/add")
      Observable<BaseBean> addComment(@QueryMap Map<String, Object> params);

      // 删除评论
      @GET("study/circle/comment/delete")
      Observable<BaseBean> getDeleteComment(@QueryMap Map<String, Object> params);

      // 班级排行
      @GET("home/student/ranking")
      Observable<ChartsBean> getChartsList(@QueryMap Map<String, Object> params);

      // 打卡规则接口
      @GET("home/sign/ruleList")
      Observable<PointRulesBean> getPointRule();

      // 获取勋章列表
      @GET("medal/getList")
      Observable<MyMedalBean> getMedalList();

      // 领取勋章
      @FormUrlEncoded
      @POST("receive")
      Observable<BaseBean> getToAcceptMedal(@FieldMap Map<String, Object> params);

      // 勋章卡片转发
      @FormUrlEncoded
      @POST("share/record")
      Observable<BaseBean> getShareCount(@FieldMap Map<String, Object> params);

      // 消息列表
      @GET("home/message/page")
      Observable<MessageListBean> getMessageList(@QueryMap Map<String, Object> params);

      // 消息详情
      @GET("home/message/detail")
      Observable<MessageDetailBean> getMessageDetail(@QueryMap Map<String, Object> params);

      // 消息标记已读
      @FormUrlEncoded
      @POST("home/message/read")
      Observable<BaseBean> getMsgRead(@FieldMap Map<String, Object> params);

      // 一键已读
      @FormUrlEncoded
      @POST("home/message/readAll")
      Observable<BaseBean> getMsgReadAll(@FieldMap Map<String, Object> params);

      // 获取未读消息
      @GET("home/message/noReadCount")
      Observable<MessageBean> getMessageCount(@QueryMap Map<String, Object> params);

      // 意见反馈
      @FormUrlEncoded
      @POST("student/feedback/add")
      Observable<BaseBean> getFeedback(@FieldMap Map<String, Object> params);

      // 我的信息
      @GET("info")
      Observable<MyInfoBean> getMyInfo();

      // 编辑我的信息
      @FormUrlEncoded
      @POST("editInfo")
      Observable<BaseBean> updateMyInfo(@FieldMap Map<String, Object> params);

      // 服务与隐私协议
      @GET("student/agreement")
      Observable<AgreementBean> getAgreement(@QueryMap Map<String, Object> params);

      // 破茧成蝶单元课次获取
      @GET("study/break/unitList")
      Observable<UnitSharpenEarBean> getBreakThroughUnitList(@QueryMap Map<String, Object> params);

      // 破茧成蝶报告
      @GET("study/break/game/gameDetail")
      Observable<BreakThroughReportBean> getBreakThroughReport(@QueryMap Map<String, Object> params);

      // 破茧成蝶列表
      @GET("study/break/page")
      Observable<BreakThroughBean> getBreakThroughList(@QueryMap Map<String, Object> params);

      // 退出登录
      @POST("auth/logout")
      Observable<BaseBean> logout();

      //注销登录
      @POST("student/cancelAccount")
      Observable<BaseBean> logOff();

}
