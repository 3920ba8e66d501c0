// Stand-in for the x.y.z ad SDK's native ad container: inflates the app's template and fills it.
package x.y.z;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class IntegratedAdView extends FrameLayout {

    public IntegratedAdView(Context context) {
        super(context);
    }

    public IntegratedAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntegratedAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Fills the template's ad_icon, ad_title, ad_body and ad_cta, where it has them. */
    public void showAd(Activity activity, Ad ad, int layoutId) {
        View content = LayoutInflater.from(activity).inflate(layoutId, this, false);
        String pkg = getResources().getResourcePackageName(layoutId);
        ImageView icon = find(content, "ad_icon", pkg);
        if (icon != null) {
            icon.setImageResource(activity.getApplicationInfo().icon);
        }
        fill(content, "ad_title", pkg, AdSdk.nativeCreative.optString("title"));
        fill(content, "ad_body", pkg, AdSdk.nativeCreative.optString("body"));
        fill(content, "ad_cta", pkg, AdSdk.nativeCreative.optString("cta"));
        content.setOnClickListener(v -> ad.listener.onAdClicked());
        removeAllViews();
        addView(content);
        ad.shown = true;
        ad.reportShown();
    }

    private void fill(View content, String name, String pkg, String text) {
        TextView view = find(content, name, pkg);
        if (view != null) {
            view.setText(text);
        }
    }

    private <T extends View> T find(View content, String name, String pkg) {
        int id = getResources().getIdentifier(name, "id", pkg);
        return id == 0 ? null : content.findViewById(id);
    }
}
