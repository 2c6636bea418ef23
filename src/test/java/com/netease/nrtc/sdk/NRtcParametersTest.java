/*
 * Checks the parameter registry that NRtcParameters and RtcParameters read from, in three tests
 * that share no state. Each test builds its own NRtcParameters or calls the static helpers of
 * RtcParameters. The tests then assert which values a key accepts, which flags and identity a key
 * carries, and which keys a privilege level may read or write. Every rejection is expected as an
 * IllegalArgumentException.
 */
package com.netease.nrtc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import com.netease.nrtc.base.annotation.Privilege;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.sdk.video.LiveCompositingLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NRtcParametersTest {

    @Test
    public void setChecksValuesAgainstTheRegistry() {
        NRtcParameters params = new NRtcParameters();
        params.setInteger(NRtcParameters.KEY_VIDEO_FRAME_RATE, 15);
        assertEquals(15, params.getInteger(NRtcParameters.KEY_VIDEO_FRAME_RATE));

        // A value the registry does not allow for the key throws instead of being stored: 7 is
        // refused for the frame rate, while 15 was accepted above.
        assertThrows(IllegalArgumentException.class, () -> params.setInteger(NRtcParameters.KEY_VIDEO_FRAME_RATE, 7));
        assertThrows(IllegalArgumentException.class, () -> params.setString(NRtcParameters.KEY_VIDEO_DECODER_MODE, "gpu"));
        // A key built by name works only for names the registry holds. A known name gives a key
        // whose values are still checked on set, and an unknown name throws when the key is
        // created.
        NRtcParameters.Key quality = NRtcParameters.Key.createSpecializedKey("key_video_quality");
        assertThrows(IllegalArgumentException.class, () -> params.set(quality, "high"));
        assertThrows(IllegalArgumentException.class, () -> NRtcParameters.Key.createSpecializedKey("key_unknown"));
        // The earlier rejected calls left the stored 15 unchanged.
        assertEquals(15, params.getInteger(NRtcParameters.KEY_VIDEO_FRAME_RATE));
    }

    @Test
    public void keysTakeTheirFlagsAndIdentityFromTheRegistry() {
        // The runtime and writable flags are independent. The frame-rate key has both, the
        // multi-mode key is not runtime, and the hardware-encoder key is not writable.
        assertTrue(NRtcParameters.KEY_VIDEO_FRAME_RATE.runtime());
        assertTrue(NRtcParameters.KEY_VIDEO_FRAME_RATE.writable());
        assertFalse(NRtcParameters.KEY_SESSION_MULTI_MODE.runtime());
        assertFalse(NRtcParameters.KEY_VIDEO_SUPPORTED_HW_ENCODER.writable());

        // The registry types this key as the raw layout; the typed constant as its subclass.
        NRtcParameters.Key layout = NRtcParameters.Key.createSpecializedKey("key_session_live_compositing_layout");
        assertEquals(NRtcParameters.KEY_SESSION_LIVE_COMPOSITING_LAYOUT, layout);
        NRtcParameters params = new NRtcParameters();
        params.set(NRtcParameters.KEY_SESSION_LIVE_COMPOSITING_LAYOUT, new LiveCompositingLayout(2));
        // Reading through the typed constant gives a LiveCompositingLayout, so mode is read
        // without a cast.
        assertEquals(2, params.get(NRtcParameters.KEY_SESSION_LIVE_COMPOSITING_LAYOUT).mode);
    }

    @Test
    public void accessPolicyFollowsPrivilegeAndWriteAccess() {
        // KEY_NET_P2P needs at least PROTECTED, while KEY_VIDEO_QUALITY is open at PUBLIC.
        assertFalse(RtcParameters.checkPrivilege(RtcParameters.KEY_NET_P2P, Privilege.PUBLIC));
        assertTrue(RtcParameters.checkPrivilege(RtcParameters.KEY_NET_P2P, Privilege.PROTECTED));
        assertTrue(RtcParameters.checkPrivilege(RtcParameters.KEY_VIDEO_QUALITY, Privilege.PUBLIC));

        // The readable set at PUBLIC leaves out keys that need PROTECTED, which the PROTECTED set
        // includes.
        Set<String> publicKeys = RtcParameters.getReadableKeys(Privilege.PUBLIC);
        assertTrue(publicKeys.contains(RtcParameters.KEY_VIDEO_QUALITY));
        assertFalse(publicKeys.contains(RtcParameters.KEY_NET_P2P));
        assertTrue(RtcParameters.getReadableKeys(Privilege.PROTECTED).contains(RtcParameters.KEY_NET_P2P));

        Set<String> asked = new HashSet<>(Arrays.asList(RtcParameters.KEY_VIDEO_SUPPORTED_HW_ENCODER,
                RtcParameters.KEY_VIDEO_QUALITY, RtcParameters.KEY_SESSION_PRIVATE_SERVER));
        // Only the asked keys that are both writable and allowed at the given privilege are
        // returned. The hardware-encoder key is dropped at both levels, and the private-server key
        // passes only at PROTECTED.
        assertEquals(Collections.singleton(RtcParameters.KEY_VIDEO_QUALITY), RtcParameters.getWritableKeys(asked, Privilege.PUBLIC));
        assertEquals(new HashSet<>(Arrays.asList(RtcParameters.KEY_VIDEO_QUALITY, RtcParameters.KEY_SESSION_PRIVATE_SERVER)),
                RtcParameters.getWritableKeys(asked, Privilege.PROTECTED));
    }
}
