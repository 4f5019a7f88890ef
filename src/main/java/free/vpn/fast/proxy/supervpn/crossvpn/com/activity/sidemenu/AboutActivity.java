/*
 * Shows the about screen: the app version, the launcher icon redrawn as a rounded square, two rows
 * that open the service terms and the user agreement, and a banner ad. onCreate inflates the
 * layout, and initViews then finds the views, builds the icon, binds clicks and starts the ad
 * load. Both link rows open UserAgreementActivity with an "activity_param_key" extra that tells it
 * which page to show. The banner stays in bannerAd from initViews until onDestroy releases it.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.activity.sidemenu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlanex.mdt.sdk.ad.bannerad.BannerAd;
import com.norlanex.mdt.sdk.ad.bannerad.BannerAdCallback;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.BaseActivity;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.DeviceInfo;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    // Log tag
    private String tag = AboutActivity.class.getSimpleName();

    // 返回上一层
    private View backLayout;
    // 返回图标
    private ImageView backIcon;
    // 标题
    private TextView titleText;
    // app版本号
    private TextView versionText;
    // 服务条款
    private View termServiceLayout;
    // 用户协议
    private View userAgreementLayout;
    //app图片
    private ImageView appIcon;

    //广告条
    private BannerAd bannerAd;

    /**
     * Host view for the banner; its children are cleared each time the banner reports ready.
     */
    private RelativeLayout adContainer;

    //--------------------活动的生命周期回调方法--------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_act);

        initViews();
    }

    //------------------私有的成员方法-------------------------------------------

    /**
     * 初始化
     */
    private void initViews() {
        backLayout = findViewById(R.id.search_title_back_ll);
        backIcon = (ImageView) findViewById(R.id.title_back_icon);
        titleText = (TextView) findViewById(R.id.title_content_tv);
        // 设置版本号
        versionText = (TextView) findViewById(R.id.app_version_tv);
        versionText.setText("v" + DeviceInfo.getAppVersion());
        termServiceLayout = findViewById(R.id.term_service_rl);
        userAgreementLayout = findViewById(R.id.user_agreement_rl);
        appIcon = (ImageView) findViewById(R.id.app_icon);

        Bitmap bt = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        //拷贝为可修改的ARGB_8888位图
        bt = bt.copy(Bitmap.Config.ARGB_8888, true);
        // Both target sides are the same 80 dp converted by DeviceInfo.dip2px, while the corner
        // radius of 10 is passed straight through as pixels with no conversion.
        bt = createRoundedBitmap(bt,DeviceInfo.dip2px(80.0F),DeviceInfo.dip2px(80.0F),10);
        appIcon.setImageBitmap(bt);

        //设置标题内容
        titleText.setText(R.string.about_title);
        // Listeners are bound only after every findViewById above has run, because
        // bindClickListeners dereferences those fields.
        bindClickListeners();


        adContainer = (RelativeLayout) findViewById(R.id.native_ad_container);
        // The string argument differs per screen, since the Help and Support screens pass their
        // own values.
        bannerAd = new BannerAd(this,"2108");
        bannerAd.setListener(new BannerAdCallback() {
            // Runs once the banner has loaded. The banner is first detached from any earlier
            // parent, because an Android view can have only one parent and addView throws if it
            // already has one. The container is then emptied, and the banner is added at its own
            // size, centered.
            @Override
            public void onAdReady() {
                // 广告条显示成功
                if (bannerAd.getParent() != null) {
                    ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
                }
                adContainer.removeAllViews();
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rl.addRule(RelativeLayout.CENTER_IN_PARENT);
                adContainer.addView(bannerAd, rl);
            }
            // Clicks and load errors are ignored, so after a failed load the container keeps
            // whatever it already held.
            @Override
            public void onAdClicked() {
            }
            @Override
            public void onError(String message) {
                // 广告条显示失败/出错
            }
        });
        bannerAd.loadAd(this);
    }

    /**
     * 绑定触屏监听
     */
    private void bindClickListeners() {
        backLayout.setOnClickListener(this);
        termServiceLayout.setOnClickListener(this);
        userAgreementLayout.setOnClickListener(this);
    }

    //---------------实现接口的回调方法------------------------------

    /**
     * 触屏点击事件
     */
    @Override
    public void onClick(View view) {
        // Each link row sends its own resource-id name as the extra value. UserAgreementActivity
        // compares that value with "user_agreement_rl" and shows the service terms for anything
        // else.
        switch (view.getId()) {
            case R.id.search_title_back_ll:
                finish();
                break;
            case R.id.term_service_rl:
                //服务条款
                Bundle termsExtras = new Bundle();
                termsExtras.putString("activity_param_key", "term_service_rl" );
                openActivity(UserAgreementActivity.class, termsExtras);
                break;
            case R.id.user_agreement_rl:
                //用户协议
                Bundle agreementExtras = new Bundle();
                agreementExtras.putString("activity_param_key", "user_agreement_rl" );
                openActivity(UserAgreementActivity.class, agreementExtras);
                break;
            default:
                break;
        }
    }

    /**
     * 创建圆角图片
     */
    private Bitmap createRoundedBitmap(Bitmap bitmap, int width, int height, int roundPx) {
        // Scales the source to exactly width by height and paints it through a shader into a new
        // ARGB_8888 bitmap, clipped to a rounded rectangle. A null source fails here with a
        // message.
        if (bitmap == null) {
            throw new NullPointerException("Bitmap can't be null");
        }
        // 获取按比例放大或缩小的参数
        float xScale = width * 1.0f / bitmap.getWidth();
        // Each axis scales on its own: a 192 by 192 source into a 240 pixel target gives 1.25 for
        // both, while a 200 by 100 source into 240 by 240 gives 1.2 and 2.4, which stretches the
        // image.
        float yScale = height * 1.0f / bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.setScale(xScale, yScale);

        // 初始化BitmapShader，传入bitmap对象
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // 设置BitmapShader的缩放
        bitmapShader.setLocalMatrix(matrix);

        // The new bitmap starts transparent, so the area outside the rounded rectangle's corners
        // stays transparent.
        Bitmap dstbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstbmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
        RectF rect = new RectF(0, 0, width, height);
        // 画出圆角矩形
        canvas.drawRoundRect(rect, roundPx, roundPx, paint);
        return dstbmp;
    }

    @Override
    public void onDestroy() {
        // The ad is destroyed before the superclass teardown, and the null check covers the case
        // where the field was never assigned.
        if (bannerAd != null) {
            bannerAd.destroy(this);
        }
        super.onDestroy();
    }




}
