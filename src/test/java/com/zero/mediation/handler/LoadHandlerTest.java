/*
 * Checks two parts of LoadHandler on their own, without a network. destroy releases the ad, the
 * request body and the timer once and cancels a pending timeout. WrapTAdAllianceListener passes
 * every alliance callback to the listener of whichever request body it currently holds. The main
 * looper is idled by hand to prove the timeout never fires.
 */
package com.zero.mediation.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.ad.base.TestAd;
import app.ad.core.util.ScheduleTimer;

import com.zero.common.bean.InterceptAdapter;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.interfacz.TAdAllianceListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadHandlerTest {

  @Test
  public void destroyReleasesTheAdTheRequestAndTheTimer() {
    final List<String> timeouts = new ArrayList<String>();
    // A timer armed for 1000 ms whose timeout would add to timeouts.
    ScheduleTimer timer = new ScheduleTimer();
    timer.setScheduleTime(1000);
    timer.setTimeOutCallback(() -> timeouts.add("timeout"));
    timer.runTimerTask();
    // An empty anonymous subclass is enough, since only the inherited destroy logic is used.
    LoadHandler<TestAd.Ad> handler = new LoadHandler<TestAd.Ad>() {
    };
    TestAd.Ad ad = new TestAd.Ad("ad");
    handler.mExecuter = ad;
    handler.setRequestBody(new TAdRequestBody.AdRequestBodyBuild().build());
    handler.setTimer(timer);
    handler.destroy();
    // The second destroy must do nothing: the ad is destroyed once, and nothing throws on the
    // fields already cleared.
    handler.destroy();
    assertEquals(1, ad.destroyed);
    assertNull(handler.requestBody);
    assertNull(handler.timer);
    // Idling 2000 ms runs past the 1000 ms deadline, so an empty list shows that destroy cancelled
    // the timer and did not merely drop its reference.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    assertEquals(Collections.emptyList(), timeouts);
  }

  @Test
  public void wrapperForwardsToTheCurrentRequestsListener() {
    List<String> first = new ArrayList<String>();
    List<String> second = new ArrayList<String>();
    LoadHandler.WrapTAdAllianceListener wrapper = new LoadHandler.WrapTAdAllianceListener(recordingBody(first));
    List<TAdNativeInfo> infos = Collections.singletonList(new TAdNativeInfo());
    wrapper.onAllianceLoad(infos);
    wrapper.onAllianceError(TAdErrorCode.AD_IS_EMPTY);
    wrapper.onShow();
    wrapper.onClicked();
    wrapper.onClosed();
    wrapper.onRewarded();
    wrapper.onClickIntercept(new InterceptAdapter());
    // Each callback reaches the first body's listener in order; the single info gives "load 1" and
    // AD_IS_EMPTY gives code 1007.
    assertEquals(Arrays.asList("load 1", "error 1007", "show", "clicked", "closed", "rewarded", "intercept"), first);
    // The very list passed in is forwarded, not a copy.
    assertSame(infos, lastInfos);

    // Swapping the body redirects later callbacks. With a null body the show is dropped without an
    // error, so first stays at 7 entries and second gets one show.
    wrapper.setTAdRequestBody(recordingBody(second));
    wrapper.onShow();
    wrapper.setTAdRequestBody(null);
    wrapper.onShow();
    assertEquals(7, first.size());
    assertEquals(Collections.singletonList("show"), second);
  }

  /**
   * Set by the load callback so the test can compare the forwarded list by identity.
   */
  private List<TAdNativeInfo> lastInfos;

  private TAdRequestBody recordingBody(final List<String> calls) {
    return new TAdRequestBody.AdRequestBodyBuild().setAllianceListener(new TAdAllianceListener() {
      @Override
      public void onAllianceLoad(List<TAdNativeInfo> nativeInfos) {
        lastInfos = nativeInfos;
        calls.add("load " + nativeInfos.size());
      }

      @Override
      public void onAllianceError(TAdErrorCode errorCode) {
        calls.add("error " + errorCode.getErrorCode());
      }

      @Override
      public void onShow() {
        calls.add("show");
      }

      @Override
      public void onClicked() {
        calls.add("clicked");
      }

      @Override
      public void onClosed() {
        calls.add("closed");
      }

      @Override
      public void onRewarded() {
        calls.add("rewarded");
      }

      @Override
      public void onClickIntercept(InterceptAdapter adapter) {
        calls.add("intercept");
      }
    }).build();
  }
}
