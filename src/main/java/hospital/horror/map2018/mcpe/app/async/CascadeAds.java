/*
 * Holds the ad and map configuration that JsonForWork parses from JSON with Gson, and answers
 * lookups on it: a placement id per network name, a banner id from the two banner slots, and the
 * interstitial network id for a given cascade stage and end action. FileForDownload reads the
 * first map entry from the same object. Missing entries mostly fall back to an empty string or 0.
 */
package hospital.horror.map2018.mcpe.app.async;

import hospital.horror.map2018.mcpe.app.activities.CascadeEndAction;

import java.util.List;

public class CascadeAds {

  public static final String ADMOB_NETWORK_TYPE = "ADMOB";
  public static final String STARTAPP_NETWORK_TYPE = "STARTAPP";
  public static final String APPNEXT_NETWORK_TYPE = "APPNEXT";

  /**
   * The numeric ids do not follow the order of the names above: APPNEXT is 2 and STARTAPP is 3.
   */
  public static final int ADMOB_NETWORK_TYPE_ID = 1;
  public static final int STARTAPP_NETWORK_TYPE_ID = 3;
  public static final int APPNEXT_NETWORK_TYPE_ID = 2;

  public static class NetworksInfo {
    public String moreApps;
    public String firstBannerNetwork;
    public String firstBannerPlacementId;

    public String secondBannerNetwork;
    public String secondBannerPlacementId;

    public List<InterstitialInfo> interstitials;
    public List<MapInfo> maps;
    /**
     * The outer list is indexed by end action (0 info screen, 1 install screen, 2 download), and
     * each inner list holds one network id per cascade stage.
     */
    public List<List<Integer>> interstitialOrder;

    public String getStartAppId() {
      return getPlacementIdForNetwork(STARTAPP_NETWORK_TYPE);
    }

    public String getAdmobInterstitialAdUnitId() {
      return getPlacementIdForNetwork(ADMOB_NETWORK_TYPE);
    }

    public String getAppNextPlacementId() {
      return getPlacementIdForNetwork(APPNEXT_NETWORK_TYPE);
    }

    /**
     * Scans in list order, and the first entry whose networkType matches exactly, case included,
     * wins. Any later duplicates are ignored, and no match gives "".
     */
    private String getPlacementIdForNetwork(String networkType) {
      for (InterstitialInfo ii : interstitials) {
        if (networkType.equals(ii.networkType)) {
          return ii.placementId;
        }
      }
      return "";
    }

    /**
     * The second slot is checked first, so if both slots name ADMOB, the second slot's id is
     * returned.
     */
    public String getAdmobBannerPlacementId() {
      return ADMOB_NETWORK_TYPE.equals(secondBannerNetwork) ?
          secondBannerPlacementId :
          ADMOB_NETWORK_TYPE.equals(firstBannerNetwork) ?
              firstBannerPlacementId :
              "";
    }

    public String getAppnextBannerPlacementId() {
      return APPNEXT_NETWORK_TYPE.equals(secondBannerNetwork) ?
          secondBannerPlacementId :
          APPNEXT_NETWORK_TYPE.equals(firstBannerNetwork) ?
              firstBannerPlacementId :
              "";
    }

    public String getAdmobAppId() {
      return "";
    }

    /**
     * Returns 0 when no order is configured or when the stage is past the end of the chosen list.
     * Example: with order [[1,2],[3]], SHOW_INSTALL_SCREEN at stage 1 picks [3], whose size 1 is
     * not greater than 1, so the result is 0. DOWNLOAD_MAP has no third list, so it falls back to
     * [1,2], and stage 1 gives 2.
     */
    public int getInterstitialNetworkId(int stage, CascadeEndAction cascadeEndAction) {
      if (interstitialOrder == null || interstitialOrder.isEmpty()) {
        return 0;
      }
      // Each end action has its own order list; fall back to the first one when missing
      List<Integer> orderForEndAction = null;
      switch (cascadeEndAction) {
        case SHOW_INFO_SCREEN:
          orderForEndAction = interstitialOrder.get(0);
          break;
        case SHOW_INSTALL_SCREEN:
          if (interstitialOrder.size() > 1) {
            orderForEndAction = interstitialOrder.get(1);
          }
          break;
        case DOWNLOAD_MAP:
          if (interstitialOrder.size() > 2) {
            orderForEndAction = interstitialOrder.get(2);
          }
          break;
      }

      if (orderForEndAction == null) {
        orderForEndAction = interstitialOrder.get(0);
      }
      return orderForEndAction.size() > stage ? orderForEndAction.get(stage) : 0;
    }

    /**
     * Only the first map is used, and a null or empty list gives "".
     */
    public String getMapImageUrl() {
      return maps != null && !maps.isEmpty() ? maps.get(0).mapImage : "";
    }
  }

  public static class InterstitialInfo {
    public int id;
    public String networkType;
    public String placementId;
  }

  public static class MapInfo {
    public String mapUrl;
    public String mapName;
    public String mapCategory;
    public String mapDescription;
    public String mapImage;
  }
}
