/*
 * Tests the lookups on CascadeAds.NetworksInfo that pick placement ids, banner ids, interstitial
 * network ids and the map image out of a parsed config. It also covers the empty-string or zero
 * results returned when nothing matches.
 */
package hospital.horror.map2018.mcpe.app.async;

import static hospital.horror.map2018.mcpe.app.activities.CascadeEndAction.DOWNLOAD_MAP;
import static hospital.horror.map2018.mcpe.app.activities.CascadeEndAction.SHOW_INFO_SCREEN;
import static hospital.horror.map2018.mcpe.app.activities.CascadeEndAction.SHOW_INSTALL_SCREEN;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CascadeAdsTest {

  private static CascadeAds.InterstitialInfo interstitial(String networkType, String placementId) {
    CascadeAds.InterstitialInfo ii = new CascadeAds.InterstitialInfo();
    ii.networkType = networkType;
    ii.placementId = placementId;
    return ii;
  }

  @Test
  public void interstitialPlacementIdsByNetworkType() {
    CascadeAds.NetworksInfo info = new CascadeAds.NetworksInfo();
    // Lookups match on networkType; a type with no entry yields an empty string rather than null.
    info.interstitials = Arrays.asList(interstitial("STARTAPP", "s1"), interstitial("ADMOB", "a1"));
    assertEquals("s1", info.getStartAppId());
    assertEquals("a1", info.getAdmobInterstitialAdUnitId());
    assertEquals("", info.getAppNextPlacementId());
    info.interstitials = Collections.singletonList(interstitial("APPNEXT", "n1"));
    assertEquals("n1", info.getAppNextPlacementId());
  }

  @Test
  public void bannerIdsFromEitherSlot() {
    CascadeAds.NetworksInfo info = new CascadeAds.NetworksInfo();
    info.firstBannerNetwork = "ADMOB";
    info.firstBannerPlacementId = "b1";
    info.secondBannerNetwork = "APPNEXT";
    info.secondBannerPlacementId = "b2";
    assertEquals("b1", info.getAdmobBannerPlacementId());
    assertEquals("b2", info.getAppnextBannerPlacementId());
    info.firstBannerNetwork = "APPNEXT";
    info.secondBannerNetwork = "ADMOB";
    // Swapping the networks swaps the ids, so each getter checks both banner slots.
    assertEquals("b2", info.getAdmobBannerPlacementId());
    assertEquals("b1", info.getAppnextBannerPlacementId());
    // When neither slot names that network, the getter returns an empty string.
    info.firstBannerNetwork = "STARTAPP";
    assertEquals("", info.getAppnextBannerPlacementId());
  }

  @Test
  public void interstitialOrderPerEndAction() {
    CascadeAds.NetworksInfo info = new CascadeAds.NetworksInfo();
    // With no order configured, 0 comes back.
    assertEquals(0, info.getInterstitialNetworkId(0, SHOW_INFO_SCREEN));
    List<Integer> infoOrder = Arrays.asList(1, 3);
    // There is one list per end action in declared order: SHOW_INFO_SCREEN uses [1,3],
    // SHOW_INSTALL_SCREEN uses [2] and DOWNLOAD_MAP uses [3,1]. The first argument is the position
    // in that list.
    info.interstitialOrder = Arrays.asList(infoOrder, Arrays.asList(2), Arrays.asList(3, 1));
    assertEquals(3, info.getInterstitialNetworkId(1, SHOW_INFO_SCREEN));
    assertEquals(2, info.getInterstitialNetworkId(0, SHOW_INSTALL_SCREEN));
    assertEquals(3, info.getInterstitialNetworkId(0, DOWNLOAD_MAP));
    // Position 1 in the one-item list [2] is out of range, so the result is 0.
    assertEquals(0, info.getInterstitialNetworkId(1, SHOW_INSTALL_SCREEN));
    // With a single list, every end action falls back to [1,3]: position 0 gives 1, position 1
    // gives 3 and position 2 gives 0.
    info.interstitialOrder = Collections.singletonList(infoOrder);
    assertEquals(1, info.getInterstitialNetworkId(0, SHOW_INSTALL_SCREEN));
    assertEquals(3, info.getInterstitialNetworkId(1, DOWNLOAD_MAP));
    assertEquals(0, info.getInterstitialNetworkId(2, DOWNLOAD_MAP));
  }

  @Test
  public void mapImageUrlIsTheFirstMapsImage() {
    CascadeAds.NetworksInfo info = new CascadeAds.NetworksInfo();
    // No maps gives an empty string; otherwise the first map's mapImage is returned.
    assertEquals("", info.getMapImageUrl());
    CascadeAds.MapInfo map = new CascadeAds.MapInfo();
    map.mapUrl = "map.zip";
    map.mapImage = "map.png";
    info.maps = Collections.singletonList(map);
    assertEquals("map.png", info.getMapImageUrl());
  }
}
