/*
 * Runs one full load and one show of TestAd, then checks that each step left exactly one JSON
 * event in the log with the expected slot, app, cid and error fields. The event helper asserts
 * that a name has a single entry before parsing it.
 */
package com.zero.common.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ad.base.AdTestBase;
import app.ad.base.TestAd;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTrackTest extends AdTestBase {

  @Test
  public void aLoadLeavesItsEventsInTheLog() throws Exception {
    writeSlot("s1", 5, 1, 3600, "pm-a");
    TestAd ad = newAd("s1", 5000);
    ad.loadAd();
    // Both the response and the server result are logged late in the load, so the test waits for
    // both before reading any event.
    waitFor(() -> !events("load_ad_response").isEmpty() && !events("request_ssp_server_result").isEmpty());
    // The show callback is expected to log use_ad, carrying the cid 5 of the stored config.
    ad.mAdRequestBody.getAllianceListener().onShow();

    JsonObject load = event("load_ad");
    assertEquals("s1", load.get("slotId").getAsString());
    assertEquals(7, load.get("appId").getAsInt());
    assertEquals(1, load.get("adt").getAsInt());
    assertEquals(1, events("config_req").size());
    assertEquals(1, events("request_ssp_server").size());
    JsonObject config = event("config_response");
    // The cid is logged as the string "5", while appId and adt are numbers.
    assertEquals("5", config.get("cid").getAsString());
    assertEquals(0, config.get("state").getAsInt());
    JsonObject result = event("request_ssp_server_result");
    assertEquals(0, result.get("errorCode").getAsInt());
    assertTrue(result.get("loadTime").getAsLong() >= 0);
    JsonObject response = event("load_ad_response");
    assertEquals("s1", response.get("slotId").getAsString());
    assertEquals(0, response.get("errorCode").getAsInt());
    assertEquals("5", event("use_ad").get("cid").getAsString());
  }

  private static JsonObject event(String name) {
    // The event name is the assertion message, so a missing or doubled event says which one.
    assertEquals(name, 1, events(name).size());
    return JsonParser.parseString(events(name).get(0)).getAsJsonObject();
  }
}
