/*
 * Exercises MapSearchActivity against a fake place server: opening on a given place, picking a
 * keyword suggestion, choosing and dragging markers, changing the city, paging search results and
 * clearing markers. Every test registers the same five places, three in 深圳 and two in 广州. The
 * helpers press the search button and return the picked place as extras on the result intent.
 */
package com.lanvaria.andxingxio262844.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceServer;
import com.lanvaria.andxingxio262844.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapSearchTest {
    @Before
    public void places() {
        // The default city is a static field, so it is set again before every test.
        MapSearchActivity.defaultCity = "深圳";
        PlaceServer.addPlace("海上世界", "望海路1128号", "深圳", 22.4836, 113.9146);
        PlaceServer.addPlace("海上世界广场", "太子路1号", "深圳", 22.4850, 113.9160);
        PlaceServer.addPlace("欢乐海岸", "白石路东8号", "深圳", 22.5273, 113.9855);
        PlaceServer.addPlace("白云山", "广园中路801号", "广州", 23.1800, 113.3000);
        PlaceServer.addPlace("广州政府", "府前路1号", "广州", 23.1291, 113.2644);
    }

    private static MapSearchActivity open(Intent intent) {
        return Robolectric.buildActivity(MapSearchActivity.class, intent).setup().get();
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, so queued UI work is done before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BaiduMap map(MapSearchActivity a) {
        return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getBaiduMap();
    }

    private static void pick(MapSearchActivity a, int position) {
        ((AutoCompleteTextView) a.findViewById(R.id.searchkey)).showDropDown();
        // The suggestions live in a list popup, and the newest one the application showed is the
        // one used.
        ListView list = shadowOf(a.getApplication()).getLatestListPopupWindow().getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static Intent search(MapSearchActivity a) {
        a.findViewById(R.id.search).performClick();
        idle();
        // This is null when the screen set no result, as when nothing was picked.
        return shadowOf(a).getResultIntent();
    }

    /**
     * The city extra is checked as 深圳 in every test, including the one opened on a place in 广州.
     */
    private static void assertPicked(Intent result, String address, double lat, double lon) {
        assertEquals("深圳", result.getStringExtra("city"));
        assertEquals(address, result.getStringExtra("address"));
        assertEquals(lat, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(lon, result.getDoubleExtra("lontitude", 0), 1e-9);
    }

    @Test
    public void openedOnAPlaceReturnsItAndAKeywordOnlyElsewhereShowsTheCities() {
        // The coordinates arrive as strings and are shown both as a marker and as the map centre.
        MapSearchActivity a = open(new Intent().putExtra("address", "白云山")
                .putExtra("lat", "23.18").putExtra("lon", "113.3"));
        idle();
        LatLng shown = map(a).getMarkers().get(0).getPosition();
        assertEquals(23.18, shown.latitude, 1e-9);
        assertEquals(23.18, map(a).getMapStatus().target.latitude, 1e-9);

        pick(a, 0);
        // Picking the first suggestion here only brings a toast naming 广州, where the match lies,
        // and the result stays the place the screen opened on.
        assertEquals("在广州,找到结果", ShadowToast.getTextOfLatestToast());

        assertPicked(search(a), "白云山", 23.18, 113.3);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void suggestionPickThenMarkerClickThenDrag() {
        MapSearchActivity a = open(new Intent());
        ((TextView) a.findViewById(R.id.searchkey)).setText("海上");
        idle();
        pick(a, 0);
        // Both places whose names start with 海上 become markers, and the first one is selected.
        assertEquals(2, map(a).getMarkers().size());
        assertPicked(search(a), "海上世界", 22.4836, 113.9146);
        // The map centres between the two markers: (22.4836 + 22.4850) / 2 = 22.4843.
        assertEquals(22.4843, map(a).getMapStatus().target.latitude, 1e-9);

        Marker second = map(a).getMarkers().get(1);
        map(a).performMarkerClick(second);
        idle();
        // Clicking a marker toasts its name and address, shows its 1-based position in the label
        // and selects its coordinates. The address extra keeps the picked suggestion's name.
        assertEquals("海上世界广场: 太子路1号", ShadowToast.getTextOfLatestToast());
        assertEquals("[2]", ((TextView) a.findViewById(R.id.poisearch_label_tv)).getText().toString());
        assertPicked(search(a), "海上世界", 22.4850, 113.9160);

        map(a).performMarkerDrag(second, new LatLng(22.5, 113.95));
        // Dragging the selected marker moves the selected point to where it was dropped.
        assertPicked(search(a), "海上世界", 22.5, 113.95);
    }

    @Test
    public void nothingPickedStaysAndCityChangeRecentresAndUnknownKeywordSaysSo() {
        MapSearchActivity a = open(new Intent());
        // With nothing picked, the search button shows a toast and leaves the screen open with no
        // result set.
        assertNull(search(a));
        assertEquals("您还未选择地点", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.header_right_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CityListActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(12, started.requestCode);
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("name", "广州"));
        idle();
        assertEquals("广州", ((TextView) a.findViewById(R.id.header_right_btn)).getText().toString());
        // The new centre equals the coordinates registered for 广州政府.
        assertEquals(23.1291, map(a).getMapStatus().target.latitude, 1e-9);
        assertEquals(113.2644, map(a).getMapStatus().target.longitude, 1e-9);

        a.searchProcess("无名之地");
        idle();
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchButtonThenNextPageThenANewSearchFromTheFirstPageThenClear() {
        // Twelve places at latitudes 22.51 to 22.62, one hundredth apart, which is two more than a
        // page of ten holds.
        for (int i = 1; i <= 12; i++) PlaceServer.addPlace("书店" + i, "书城路" + i + "号", "深圳", 22.50 + i / 100.0, 114.0);
        MapSearchActivity a = open(new Intent());
        ((TextView) a.findViewById(R.id.searchkey)).setText("书店");
        a.findViewById(R.id.poisearch_search_btn).performClick();
        idle();
        assertEquals(10, map(a).getMarkers().size());
        assertEquals(22.51, map(a).getMarkers().get(0).getPosition().latitude, 1e-9);

        a.findViewById(R.id.poisearch_next_btn).performClick();
        idle();
        // The second page holds the remaining two, the last at 22.50 + 12 / 100.0 = 22.62.
        assertEquals(2, map(a).getMarkers().size());
        assertEquals(22.62, map(a).getMarkers().get(1).getPosition().latitude, 1e-9);
        a.findViewById(R.id.poisearch_search_btn).performClick();
        idle();
        assertEquals(10, map(a).getMarkers().size());
        a.findViewById(R.id.poisearch_next_btn).performClick();
        idle();
        pick(a, 0);
        // Picking the first suggestion after paging puts the first result's marker first again.
        assertEquals(22.51, map(a).getMarkers().get(0).getPosition().latitude, 1e-9);
        a.findViewById(R.id.poisearch_clear_btn).performClick();
        assertEquals(0, map(a).getMarkers().size());
        // Clearing removes the markers but keeps the selected place.
        assertEquals(22.51, search(a).getDoubleExtra("latitude", 0), 1e-9);
    }
}
