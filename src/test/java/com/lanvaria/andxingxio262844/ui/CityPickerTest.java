/*
 * Drives the MyCity plugin's startWork action and the CityListActivity it opens. A row tapped
 * after filtering finishes the picker, and the plugin answers OK with the city name. A cancelled
 * picker leaves the plugin without any answer. The search box filters by pinyin of any case or by
 * Chinese characters, and lists every city again when emptied.
 */
package com.lanvaria.andxingxio262844.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvaria.andxingxio262844.MainActivity;
import com.lanvaria.andxingxio262844.R;
import com.lanvaria.andxingxio262844.vo.City;

import org.apache.cordova.CordovaRun;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {
    /**
     * Reads the adapter's items in order as strings, which is what the list holds after filtering.
     */
    private static List<String> shown(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    @Test
    public void startWorkAnswersThePickedCity() throws Exception {
        MainActivity main = CordovaRun.start().get();
        CordovaRun.Answers answers = CordovaRun.exec(main, "MyCity", "startWork", "[]");

        // The plugin starts the picker for a result on the main activity; Robolectric does not run
        // it, so the test builds the picker from that intent.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CityListActivity.class.getName(), started.intent.getComponent().getClassName());
        CityListActivity picker = Robolectric.buildActivity(CityListActivity.class, started.intent).setup().get();
        ((EditText) picker.findViewById(R.id.city_key)).setText("guangzhou");
        ListView list = (ListView) picker.findViewById(R.id.city_list);
        // Position 0 is the first row the filter leaves; the click needs no row view.
        list.performItemClick(null, 0, 0);

        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        // The picker's result code and intent are handed back to the main activity by hand, which
        // is how they reach the plugin.
        shadowOf(main).receiveResult(started.intent, shadowOf(picker).getResultCode(), result);
        assertEquals(PluginResult.Status.OK.ordinal(), answers.last().getStatus());
        assertEquals("广州", answers.last().getStrMessage());
    }

    @Test
    public void filtersByPinyinWithCapitalsAndByChineseNameAndListsAllWhenEmpty() {
        CityListActivity picker = Robolectric.buildActivity(CityListActivity.class).setup().get();
        EditText key = (EditText) picker.findViewById(R.id.city_key);
        ListView list = (ListView) picker.findViewById(R.id.city_list);
        assertEquals(City.getAllCity().size(), list.getAdapter().getCount());

        key.setText("ShangHai");
        assertEquals(List.of("上海"), shown(list));

        // A single character keeps every name that contains it; the loop checks that no name
        // without it slipped in.
        key.setText("南");
        List<String> south = shown(list);
        assertTrue(south.contains("南京") && south.contains("南通") && south.contains("南昌"));
        for (String name : south) {
            assertTrue(name.contains("南"));
        }

        key.setText("");
        assertEquals(City.getAllCity().size(), list.getAdapter().getCount());
    }

    @Test
    public void cancelAnswersNothing() throws Exception {
        MainActivity main = CordovaRun.start().get();
        CordovaRun.Answers answers = CordovaRun.exec(main, "MyCity", "startWork", "[]");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // A cancel sends no answer at all, not even a NO_RESULT status.
        assertTrue(answers.results().isEmpty());
    }
}
