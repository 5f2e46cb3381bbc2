/*
 * Three end actions whose declared order picks an interstitialOrder list.
 */
package hospital.horror.map2018.mcpe.app.activities;

public enum CascadeEndAction {
  SHOW_INFO_SCREEN,
  SHOW_INSTALL_SCREEN,
  DOWNLOAD_MAP
}
