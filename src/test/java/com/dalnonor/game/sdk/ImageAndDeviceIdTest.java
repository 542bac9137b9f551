package com.dalnonor.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.dalnonor.game.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageAndDeviceIdTest extends SdkTestSupport {
    /** Glide waits for a view's size: these get it from their layout params. */
    private ImageView sizedImageView() {
        ImageView view = new ImageView(host);
        view.setLayoutParams(new ViewGroup.LayoutParams(48, 48));
        return view;
    }

    @Test
    public void imageLoaderLoadsALocalImageEachWay() {
        String image = "android.resource://com.dalnonor.game/drawable/box_open";
        ImageView plain = sizedImageView();
        ImageView rounded = sizedImageView();
        ImageView circle = sizedImageView();
        ImageLoader.load(plain, image);
        ImageLoader.loadRounded(rounded, image, 8);
        ImageLoader.loadCircle(circle, 0, image);
        waitFor(() -> plain.getDrawable() != null && rounded.getDrawable() != null && circle.getDrawable() != null);
    }

    @Test
    public void deviceIdIsCachedElseTheDevicesElseAnError() {
        SPUtils.getInstance().put("UUID_TAG", "cached-id");
        assertEquals("cached-id", DeviceIdUtil.getUuid());

        SPUtils.getInstance().remove("UUID_TAG");
        assertEquals("device-1234", DeviceIdUtil.getUuid());
        assertEquals("device-1234", SPUtils.getInstance().getString("UUID_TAG"));

        SPUtils.getInstance().remove("UUID_TAG");
        shadowOf((TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        assertThrows(RuntimeException.class, DeviceIdUtil::getUuid);
    }
}
