/*
 * Stand-in for the EasySplashScreen library, which no registry here serves: a small working
 * replacement written from SplashScreenActivity, with only the members that it calls.
 */
package gr.net.maroulis.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Builds a splash view: header at the top, the before-logo text, the logo and the after-logo text
 * in the middle, the footer at the bottom. Once the time-out has passed it starts the target
 * activity and finishes the splash.
 */
public class EasySplashScreen {

    private final Activity mActivity;
    private final TextView mHeader;
    private final TextView mFooter;
    private final TextView mBeforeLogo;
    private final TextView mAfterLogo;
    private final ImageView mLogo;
    private boolean mFullScreen;
    private int mBackgroundColor;
    private Class<?> mTargetActivity;
    private long mTimeOut;

    public EasySplashScreen(Activity activity) {
        mActivity = activity;
        mHeader = new TextView(activity);
        mFooter = new TextView(activity);
        mBeforeLogo = new TextView(activity);
        mAfterLogo = new TextView(activity);
        mLogo = new ImageView(activity);
    }

    public EasySplashScreen withFullScreen() {
        mFullScreen = true;
        return this;
    }

    public EasySplashScreen withBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    public EasySplashScreen withHeaderText(String text) {
        mHeader.setText(text);
        return this;
    }

    public EasySplashScreen withFooterText(String text) {
        mFooter.setText(text);
        return this;
    }

    public EasySplashScreen withBeforeLogoText(String text) {
        mBeforeLogo.setText(text);
        return this;
    }

    public EasySplashScreen withAfterLogoText(String text) {
        mAfterLogo.setText(text);
        return this;
    }

    public EasySplashScreen withTargetActivity(Class<?> target) {
        mTargetActivity = target;
        return this;
    }

    public EasySplashScreen withSplashTimeOut(int timeOut) {
        mTimeOut = timeOut;
        return this;
    }

    public EasySplashScreen withLogo(int resId) {
        mLogo.setImageResource(resId);
        return this;
    }

    public TextView getHeaderTextView() {
        return mHeader;
    }

    public TextView getFooterTextView() {
        return mFooter;
    }

    public TextView getBeforeLogoTextView() {
        return mBeforeLogo;
    }

    public TextView getAfterLogoTextView() {
        return mAfterLogo;
    }

    public View create() {
        if (mFullScreen) {
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        RelativeLayout root = new RelativeLayout(mActivity);
        root.setBackgroundColor(mBackgroundColor);
        int pad = (int) (16 * mActivity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout middle = new LinearLayout(mActivity);
        middle.setOrientation(LinearLayout.VERTICAL);
        middle.setGravity(Gravity.CENTER_HORIZONTAL);
        middle.addView(mBeforeLogo);
        middle.addView(mLogo);
        middle.addView(mAfterLogo);

        root.addView(mHeader, rule(RelativeLayout.ALIGN_PARENT_TOP));
        root.addView(middle, rule(RelativeLayout.CENTER_VERTICAL));
        root.addView(mFooter, rule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.startActivity(new Intent(mActivity, mTargetActivity));
                mActivity.finish();
            }
        }, mTimeOut);
        return root;
    }

    private static RelativeLayout.LayoutParams rule(int verb) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(verb);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return params;
    }
}
