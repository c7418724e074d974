package com.garrador.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.garrador.BaseApplication;
import com.garrador.TabMainActivity;
import com.garrador.bean.BaseDataBean;
import com.garrador.common.BigImageListActivity;
import com.garrador.common.ManuallyActivity;
import com.garrador.common.SayHelloActivity;
import com.garrador.company.CompanyDetailActivity;
import com.garrador.company.bean.CompanyBean;
import com.garrador.friend.FriendDetailActivity;
import com.garrador.friend.InviteFriendOpenActivity;
import com.garrador.friend.bean.FriendBean;
import com.garrador.goods.CompanyGoodsActivity;
import com.garrador.guide.GuideActivity;
import com.garrador.guide.IdeaViewActivity;
import com.garrador.guide.OpenGoodLuckActivity;
import com.garrador.login.LoginActivity;
import com.garrador.more.WebViewActivity;
import com.garrador.news.HybDetailActivity;
import com.garrador.news.NewCommentActivity;
import com.garrador.news.NewOtherPlatformActivity;
import com.garrador.news.NewsDetailActivity;
import com.garrador.news.NewsDetailDriverActivity;
import com.garrador.news.NewtCommentDeleteActivity;
import com.garrador.news.NewtDetailForwordActivity;
import com.garrador.news.RelayNewsActivity;
import com.garrador.news.bean.CommentBean;
import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.util.constant.FusionField;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;

public class IntentUtil
{
    /**
     * 跳转对应界面。
     *
     * @param context
     * @param class1
     * @param obj
     */
    public static void openActivity(Context context, @SuppressWarnings("rawtypes") Class class1, Serializable obj)
    {
        Intent intent = new Intent(context, class1);
        if (obj != null)
        {
            intent.putExtra("obj", obj);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Action为SayHelloActivity
     *
     * @param context
     * @param mode     在SayHelloActivity用于switch以加载不同的视图
     */
    public static void goToSayHelloView(Context context, String mode, boolean isGcbCompany)
    {
        Intent intent = new Intent();
        intent.setClass(context, SayHelloActivity.class);
        intent.setAction(mode);
        intent.putExtra("isGcbCompany", isGcbCompany);
        context.startActivity(intent);
    }

    /**
     * Action为SayHelloActivity
     *
     * @param context
     * @param mode     在SayHelloActivity用于switch以加载不同的视图
     */
    public static void goToSayHelloView(Context context, String mode)
    {
        goToSayHelloView(context, mode, true);
    }

    /**
     * 非Action跳转
     *
     * @param context
     * @param class1
     */
    public static void goToActivity(Context context, Class<?> class1)
    {
        Intent intent = new Intent();
        intent.setClass(context, class1);
        context.startActivity(intent);
    }

    /**
     * 跳转主视图
     *
     * @param activity
     */
    public static void gotoMainView(Activity activity)
    {

        String is_guide = SharedUtil.getSharedData(activity, "is_guide_offset");

        if ("0".equals(FusionField.mUserInfo.getLogin_count()) && FusionField.isNeedShowIdeaView)
        {
            FusionField.isNeedShowIdeaView = false;

            IntentUtil.gotoOpenGoodLuckActivity(activity);
        }

        else if (!"ok".equals(is_guide))
        {
            IntentUtil.gotoGuideActivity(activity);
        } else
        {
            IntentUtil.gotoMainActivity(activity);
        }
    }

    public static void gotoMainActivity(Activity activity)
    {
        Intent intent = new Intent();
        Utils.registerToken(activity);
        intent.setClass(activity, TabMainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void gotoGuideActivity(Activity activity)
    {
        Intent intent = new Intent();
        intent.setClass(activity, GuideActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void gotoIdeaViewActivity(Activity activity)
    {
        Intent intent = new Intent();
        intent.setClass(activity, IdeaViewActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 跳转登录视图
     *
     * @param activity
     */
    public static void gotoLoginView(Activity activity)
    {
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 跳转短信发送
     *
     * @param context
     * @param number  接收者电话号码
     * @param msg     短信内容
     */
    public static void sendSMS(Context context, String number, String msg)
    {
        Uri smsToUri = null;
        if (number != null && !"".equals(number))
        {
            smsToUri = Uri.parse("smsto:" + number);
        } else
        {
            smsToUri = Uri.parse("smsto:");
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", msg);
        context.startActivity(intent);
    }

    /**
     * 拨打电话
     *
     * @param context 上下文
     * @param number  打出的号码
     */
    public static void makeCall(Context context, String number)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    // 招募司机网页打开
    public static void toRecruitCompanyWeb(Context context)
    {
        Intent intent = new Intent();
        String url = SharedUtil.getSharedData(context, "recruit_company_url");
        String defultValue = "0";
        if (defultValue.equals(url) || url.length() == 0)
        {
            BaseDataBean baseDataInfo = SharedUtil.getBaseDataInfo(context);
            StringBuffer path = new StringBuffer(baseDataInfo.getRecruit_company_url());
            path.append("user_name=" + FusionField.mUserInfo.getUserName());
            path.append("&user_pass=" + URLEncoder.encode(FusionField.mUserInfo.getUserPass()));

            try
            {
                path.append("&imsi=" + Utils.getIMSI(context));
            } catch (Exception e)
            {
                LogUtil.e("gxb", "招募司机出错了" + e.getMessage());
            }
            url = path.toString();
            SharedUtil.saveSharedData(context, "recruit_company_url", url);
        }
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("tittle", "招募司机");
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void gotoInviteFriend(Context context, String userName)
    {
        Intent intent = new Intent();
        intent.putExtra("userName", userName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, InviteFriendOpenActivity.class);
        context.startActivity(intent);
    }

    /**
     * 直接发送短信
     *
     * @param context 上下文
     * @param number  接收号码
     * @param msg     消息内容
     */
    public static void sendMsgByService(Context context, String number, String msg)
    {
        // 获取短信管理器
        android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
        Intent sentIntent = new Intent();
        PendingIntent sendIntent = PendingIntent.getBroadcast(context, 0, sentIntent, 0);
        // 发送短信
        ArrayList<String> parts = smsManager.divideMessage(msg);
        ArrayList<PendingIntent> sendIntents = new ArrayList<PendingIntent>();
        for (int i = 0; i < parts.size(); i++)
        {
            sendIntents.add(sendIntent);
        }
        smsManager.sendMultipartTextMessage(number, null, parts, sendIntents, null);
        Toast.makeText(context, "send success", Toast.LENGTH_SHORT).show();
    }

    public static void gotoOpenGoodLuckActivity(Activity activity)
    {
        Intent intent = new Intent();
        intent.setClass(activity, OpenGoodLuckActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 跳转到个人好友详情界面
     *
     * @param context 上下文对象
     * @param info    好友
     */

    public static void gotoFriendDetailActivity(Context context, FriendBean info)
    {
        Intent intent = new Intent();
        intent.putExtra("user_name", info.getUserName());
        intent.putExtra("group_name", info.getGroupName());
        intent.putExtra("is_registered", info.getIs_registered());
        intent.setClass(context, FriendDetailActivity.class);
        context.startActivity(intent);
    }

    public static void gotoHybDetailActivity(Context context, String userId)
    {
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        intent.setClass(context, HybDetailActivity.class);
        context.startActivity(intent);
    }

    public static void gotoCompanyDetailActivity(Context context, CompanyBean info)
    {
        Intent intent = new Intent();
        intent.putExtra("company_id", info.getCompanyId());
        intent.putExtra("friendUserName", info.getFromUserName());
        intent.setClass(context, CompanyDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到公司Manually界面
     *
     * @param context 上下文对象
     * @param info    信息
     */
    public static void gotoManuallyActivity(Context context, CompanyBean info)
    {
        Intent intent = new Intent();
        intent.putExtra("company_name", info.getCompanyName());
        intent.putExtra("name", info.getContact_name());
        intent.putExtra("number", info.getContact_mobile());
        intent.setClass(context, ManuallyActivity.class);
        context.startActivity(intent);
    }

    public static void gotoCompanyGoodsActivity(Activity activity, String orgId)
    {
        Intent intent = new Intent();
        intent.putExtra("orgId", orgId);
        intent.setClass(activity, CompanyGoodsActivity.class);
        activity.startActivity(intent);
    }

    public static void gotoNewDetailActivity(Context context, DynamicMsgBean bean, int type)
    {
        // 0 司机 1物流公司

        int sendType = bean.getSend_type();
        if (sendType == 0)
        {
            Intent intent = new Intent(context, NewsDetailDriverActivity.class);
            intent.putExtra("bean", bean);
            intent.putExtra("type", type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (sendType == 1)
        {
            Intent intent = new Intent(context, NewsDetailActivity.class);
            intent.putExtra("bean", bean);
            intent.putExtra("type", type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    public static void gotoNewForwordActivity(Context context, DynamicMsgBean bean)
    {
        BaseApplication.context = context;
        Intent intent = new Intent(context, NewtDetailForwordActivity.class);
        intent.putExtra("bean", bean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void gotoNewDeleteComentActivity(Context context, CommentBean commentBean, DynamicMsgBean dynamicMsgBean, int type)
    {
        Intent intent = new Intent(context, NewtCommentDeleteActivity.class);
        intent.putExtra("commentBean", commentBean);
        intent.putExtra("dynamicMsgBean", dynamicMsgBean);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void gotoNewPlatformActivity(Context context, DynamicMsgBean dynamicMsgBean)
    {
        Intent intent = new Intent(context, NewOtherPlatformActivity.class);
        intent.putExtra("bean", dynamicMsgBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public static void gotoNewCommentActivity(Context context, DynamicMsgBean bean, int type)
    {
        Intent intent = new Intent(context, NewCommentActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void gotoRelayNewsActivity(Context context, String msgId)
    {
        Intent intent = new Intent(context, RelayNewsActivity.class);
        intent.putExtra("msgId", msgId);
        context.startActivity(intent);
    }

    public static void gotoBigImagesActivity(Context context, String[] imageUrls, int index)
    {
        Intent intent = new Intent(context, BigImageListActivity.class);
        intent.putExtra("urls", imageUrls);
        intent.putExtra("index", index);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 电话拨号选择框
     *
     * @param context context
     * @param str     号码列表
     */
    public static void selectTelephoneDialog(final Context context, final String[] str)
    {
        CharSequence items[] = new CharSequence[str.length];
        for (int i = 0, len = str.length; i < len; i++)
        {
            items[i] = str[i];
        }
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setTitle("拨号选择");
        dlg.setPositiveButton("取  消", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        dlg.setItems(items, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int picItem)
            {

                IntentUtil.makeCall(context, str[picItem]);

            }
        });
        dlg.create().show();
    }

    public static void makeCallShowDialog(final Context context, final String mobile)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(mobile + "");
        builder.setTitle("确认拨号？");
        builder.setPositiveButton("拨号", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                IntentUtil.makeCall(context, mobile + "");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public static void telephoneDialog(Context context, String str)
    {

        if (str.indexOf(",") > -1)
        {
            // 弹出拨打电话选择框
            selectTelephoneDialog(context, str.split(","));
        } else
        {
            // 直接拨打电话
            makeCallShowDialog(context, str);
        }
    }

}
