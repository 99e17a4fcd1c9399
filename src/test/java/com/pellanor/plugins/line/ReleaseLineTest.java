/*
 * Runs ReleaseLineActivity, a three-step wizard, against a local fake server. The tests cover
 * typing and picking through the steps, saving and reloading the draft, editing a line the server
 * holds, field checks, back navigation and recreation, upload retries and failures, late token
 * answers, the ReleaseLine plugin, and taking the map's default place from the platform location.
 * Dialogs, pickers and the preview screen are driven by hand through Robolectric shadows.
 * Asynchronous work is awaited by polling while the main looper is drained. Every test starts a
 * new server and a new temporary folder, and the server is stopped afterwards.
 */
package com.pellanor.plugins.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gc.materialdesign.widgets.Dialog;
import com.lanvaria.andxingxio262844.MainActivity;
import com.lanvaria.andxingxio262844.R;
import com.lanvaria.andxingxio262844.storage.LocalStorage;
import com.lanvaria.andxingxio262844.ui.MapSearchActivity;
import com.qiniu.android.storage.UploadManager;
import com.yongchun.library.view.ImageSelectorActivity;

import org.apache.cordova.CordovaRun;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import zxmanager.ZxManagerServer;

@RunWith(RobolectricTestRunner.class)
public class ReleaseLineTest {
    /**
     * The step-one text fields, in the order of the values typed in the first test.
     */
    private static final int[] STEP1 = {R.id.fragment_step1_linename_et, R.id.fragment_step1_linedesc_et,
            R.id.fragment_step1_day_et, R.id.fragment_step1_night_et, R.id.fragment_step1_peoplenum_et,
            R.id.fragment_step1_dates_et};
    /**
     * A new folder for each test holds the picked files and upload storage, and is removed
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ZxManagerServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void up() throws Exception {
        // The qiniu.dir property is pointed at this test's folder before the server starts.
        System.setProperty("qiniu.dir", tmp.newFolder("qiniu").getPath());
        server = ZxManagerServer.start();
    }

    @After
    public void down() {
        // This runs even when a test fails, so no server outlives its test.
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of about 10 ms each, draining the looper before every sleep.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // A timeout fails the test here, unlike a plain polling loop.
        assertTrue(done.getAsBoolean());
    }

    private static void click(View view) {
        view.performClick();
        // Work posted by the click runs before the caller checks anything.
        idle();
    }

    private static View view(Fragment step, int id) {
        return step.getView().findViewById(id);
    }

    private static String text(Fragment step, int id) {
        return ((TextView) view(step, id)).getText().toString();
    }

    private String file(String name) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // Each file holds its own name as bytes, so the files differ and none is empty; reusing a
        // name overwrites the earlier file.
        Files.write(file.toPath(), name.getBytes());
        return file.getPath();
    }

    private ReleaseLineActivity wizard(Intent intent) {
        // With a null intent the wizard starts without extras.
        return Robolectric.buildActivity(ReleaseLineActivity.class, intent).setup().get();
    }

    /** The device's picker answers the selector the host just started with these files. */
    private static void pick(Activity host, String... paths) {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // 66 must be the request code of the screen the host started last, the image selector.
        assertEquals(66, started.requestCode);
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, started.intent).setup().get();
        // The first path opens the ClipData, so at least one path is required; the rest are
        // appended in order.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(new File(paths[0])));
        for (int i = 1; i < paths.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(new File(paths[i]))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // The selector's own device pick is answered OK with the clip, and then the selector's
        // result goes back to the host.
        shadowOf(selector).receiveResult(shadowOf(selector).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        shadowOf(host).receiveResult(started.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    /** Types into the DialogPlus shown last and confirms. */
    private static void answer(Activity activity, String text) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The dialog's view is taken to be the last child added to the content frame.
        View dialog = content.getChildAt(content.getChildCount() - 1);
        ((TextView) dialog.findViewById(R.id.dp_et)).setText(text);
        click(dialog.findViewById(R.id.confirm_button));
    }

    /** The MaterialDesign dialog shown last, when the activity shows it. */
    private static Dialog messageDialog(Activity owner) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog of another type, or one shown by a different activity, counts as none, so an
        // await waits for this owner's dialog.
        return dialog instanceof Dialog && ((ContextWrapper) dialog.getContext()).getBaseContext() == owner ? (Dialog) dialog : null;
    }

    private static String alert(Activity owner) {
        // This throws when the owner shows no such dialog.
        return ((TextView) messageDialog(owner).findViewById(android.R.id.message)).getText().toString();
    }

    private static ListView step2List(ReleaseLineActivity wizard) {
        return (ListView) view(wizard.step2Fragment, R.id.fragment_step2_list);
    }

    private static View step2Item(ReleaseLineActivity wizard, int position, int id) {
        ListView list = step2List(wizard);
        // A fresh row is built from the adapter, so clicks reach the listeners it sets on that
        // row.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /** Opens the preview the wizard started, submits and waits for the server's answer. */
    private static PreviewLineActivity submit(Intent intent) throws InterruptedException {
        PreviewLineActivity preview = Robolectric.buildActivity(PreviewLineActivity.class, intent).setup().get();
        ListView list = preview.myList;
        // The submit button sits in the last row of the preview's list.
        click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.pv_line_footview_btn2));
        // Any message dialog from the preview ends the wait, whether success or refusal.
        await(() -> messageDialog(preview) != null);
        return preview;
    }

    private JSONObject draft() throws Exception {
        // A complete draft with no images, an empty bgStatus and a real cover file; the parser
        // here accepts unquoted keys and single quotes.
        return JSONObject.parseObject("{linename:'海岛',linedesc:'潜水',day:'3',night:'2',peoplenum:'8',dates:'2024-05-01',"
                + "address:'码头',city:'三亚',money:'999',costexplain:'含住宿',discexplain:'自理',images:[],bgStatus:'',"
                + "bgFilepath:'" + file("cover.jpg") + "'}");
    }

    @Test
    public void aNewLineGoesThroughTheStepsToTheServer() throws Exception {
        ReleaseLineActivity wizard = wizard(null);
        Fragment step1 = wizard.step1Fragment;
        String[] typed = {"海岛", "潜水", "3", "2", "8", "2024-05-01,2024-05-08"};
        // Types the six values into the step-one fields in order; the dates field gets two values
        // joined by a comma.
        for (int i = 0; i < STEP1.length; i++) ((TextView) view(step1, STEP1[i])).setText(typed[i]);
        click(view(step1, R.id.fragment_step1_address_ll));
        // The address row opens the map search for a result, which the test answers with a city,
        // an address and coordinates.
        Intent map = shadowOf(wizard).getNextStartedActivityForResult().intent;
        assertEquals(MapSearchActivity.class.getName(), map.getComponent().getClassName());
        shadowOf(wizard).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("city", "三亚")
                .putExtra("address", "码头").putExtra("latitude", 18.25).putExtra("lontitude", 109.5));
        click(view(step1, R.id.fragment_step1_cover_iv));
        pick(wizard, file("cover.jpg"));
        click(view(step1, R.id.next_step1_btn));
        // With no images yet, moving to step two opens the image selector straight away, and two
        // images are picked.
        pick(wizard, file("a.jpg"), file("b.jpg"));
        click(step2Item(wizard, 1, R.id.line_imglist_item_dec_tv));
        // Gives the second image a description through the dialog that its description label
        // opens.
        answer(wizard, "沙滩");

        click(view(wizard.step2Fragment, R.id.next_step_btn));
        // Step three is reached only after the uploads finish; each image then has status 2, and
        // its urlpath file exists in upload storage.
        await(() -> wizard.currentStep == 2);
        JSONArray images = wizard.getDraft().getJSONArray("images");
        for (int i = 0; i < 2; i++) {
            assertEquals(2, images.getJSONObject(i).getIntValue("status"));
            assertTrue(new File(UploadManager.storageDir(), images.getJSONObject(i).getString("urlpath")).isFile());
        }
        // The price, price note and disclaimer rows, answered in that order.
        int[] rows = {R.id.fragment_step3_line_price_ll, R.id.fragment_step3_price_desc_ll, R.id.fragment_step1_disclaimer_ll};
        String[] values = {"999", "含住宿", "自理"};
        for (int i = 0; i < 3; i++) {
            click(view(wizard.step3Fragment, rows[i]));
            answer(wizard, values[i]);
        }
        click(view(wizard.step3Fragment, R.id.next_step3_btn));
        ShadowActivity.IntentForResult started = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(8787, started.requestCode);
        PreviewLineActivity preview = submit(started.intent);
        // Accepting the success dialog finishes the preview.
        click(messageDialog(preview).getButtonAccept());
        assertTrue(preview.isFinishing());

        // The first line the fake server stores gets id 1.
        Map<String, String> line = server.lines.get("1");
        assertEquals("海岛", line.get("linename"));
        // The server's address is the city and the address joined without a separator.
        assertEquals("三亚码头", line.get("lineadress"));
        assertEquals("2024-05-01,2024-05-08", line.get("setofftime"));
        assertEquals("999", line.get("money"));
        // Coordinates reach the server as strings.
        assertEquals("18.25", line.get("lat"));
        // Image descriptions travel as a JSON array string, in the order the images were picked.
        assertEquals("沙滩", JSONArray.parseArray(line.get("imgdesc")).getJSONObject(1).getString("desc"));
        assertTrue(new File(UploadManager.storageDir(), line.get("linepic")).isFile());

        // Once the preview's result reaches the wizard, the wizard finishes with success and the
        // saved draft is gone.
        shadowOf(wizard).receiveResult(started.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(wizard.isFinishing());
        assertEquals("success", shadowOf(wizard).getResultIntent().getStringExtra("FILE_SELECTED"));
        assertNull(LocalStorage.readJson(app, "releaseline"));
    }

    @Test
    public void theDraftIsThereInANewWizardWhereImagesAreAddedAndDeleted() throws Exception {
        // The saved draft fills the next wizard that starts.
        LocalStorage.saveJson(app, "releaseline", draft());
        ReleaseLineActivity first = wizard(null);
        click(view(first.step1Fragment, R.id.next_step1_btn));
        pick(first, file("a.jpg"), file("b.jpg"));
        // The first wizard closes with its two picked images saved into the draft.
        first.finish();

        ReleaseLineActivity wizard = wizard(null);
        assertEquals("海岛", text(wizard.step1Fragment, R.id.fragment_step1_linename_et));
        // The new wizard shows both images from the draft without picking them again.
        assertEquals(2, step2List(wizard).getAdapter().getCount());
        click(view(wizard.step1Fragment, R.id.next_step1_btn));
        assertEquals("继续添加", wizard.headerRightBtn.getText().toString());
        // On step two the header button adds more images through the selector.
        click(wizard.headerRightBtn);
        String c = file("c.jpg");
        pick(wizard, c);
        assertEquals(3, step2List(wizard).getAdapter().getCount());
        click(step2Item(wizard, 0, R.id.line_imglist_item_del_iv));
        // Deleting an image asks for confirmation first.
        click(messageDialog(wizard).getButtonAccept());
        assertEquals(2, step2List(wizard).getAdapter().getCount());
        JSONArray saved = LocalStorage.readJson(app, "releaseline").getJSONArray("images");
        assertEquals(2, saved.size());
        // The saved draft follows at once: b.jpg is left first and c.jpg is appended after it.
        assertTrue(saved.getJSONObject(0).getString("filepath").endsWith("b.jpg"));
        assertEquals(c, saved.getJSONObject(1).getString("filepath"));
    }

    @Test
    public void aTokenThatAnswersAfterTheWizardIsLeftChangesNothingAndTheDraftIsKept() throws Exception {
        // The latch holds back the server's token answer until the wizard is gone.
        server.tokenGate = new CountDownLatch(1);
        ActivityController<ReleaseLineActivity> run = Robolectric.buildActivity(ReleaseLineActivity.class).setup();
        ReleaseLineActivity wizard = run.get();
        ((TextView) view(wizard.step1Fragment, R.id.fragment_step1_linename_et)).setText("海岛");
        // Step two's refresh handler is read by reflection so the test can see the late answer
        // arrive.
        Handler refresh = ReflectionHelpers.getField(wizard.step2Fragment, "refreshHandler");
        // Back on step one leaves the wizard, which is then destroyed.
        wizard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run.pause().stop().destroy();
        server.tokenGate.countDown();
        // This loop polls without draining the looper, so the posted message stays queued and can
        // be seen.
        for (int i = 0; i < 1000 && !refresh.hasMessages(0); i++) Thread.sleep(10);
        assertTrue(refresh.hasMessages(0));
        // Handling the late message on a destroyed wizard must not disturb the draft saved on
        // leaving.
        idle();
        assertEquals("海岛", LocalStorage.readJson(app, "releaseline").getString("linename"));
    }

    @Test
    public void withALineIdTheServersLineFillsTheStepsAndIsUpdated() throws Exception {
        // Key and value pairs for a line the server already holds under id 7.
        String[] fields = {"lineid", "7", "linename", "老街", "linedesc", "步行", "day", "1", "night", "0", "money", "50",
                "costexplain", "门票", "discexplain", "自理", "peonum", "4", "lineadress", "广州老街", "lng", "113.2",
                "lat", "23.1", "linepic", "line/c.jpg", "setofftime", "2024-06-01",
                "imgdesc", "[{status:2,urlpath:'line/p.jpg',desc:'牌坊'}]"};
        Map<String, String> line = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) line.put(fields[i], fields[i + 1]);
        // The test keeps this map, so later checks see what the server writes into it.
        server.lines.put("7", line);

        ReleaseLineActivity wizard = wizard(new Intent(app, ReleaseLineActivity.class).putExtra("lineid", "7"));
        // The line is fetched in the background, so the test waits until step one shows its name.
        await(() -> "老街".equals(text(wizard.step1Fragment, R.id.fragment_step1_linename_et)));
        assertEquals("广州老街", text(wizard.step1Fragment, R.id.fragment_step1_address_tv));
        assertEquals("50", text(wizard.step3Fragment, R.id.fragment_step3_line_price_tv));
        // One image row, from the single entry in imgdesc.
        assertEquals(1, step2List(wizard).getAdapter().getCount());
        click(view(wizard.step1Fragment, R.id.next_step1_btn));
        click(view(wizard.step2Fragment, R.id.next_step_btn));
        await(() -> wizard.currentStep == 2);
        click(view(wizard.step3Fragment, R.id.fragment_step3_line_price_ll));
        answer(wizard, "80");
        click(view(wizard.step3Fragment, R.id.next_step3_btn));
        submit(shadowOf(wizard).getNextStartedActivityForResult().intent);
        assertEquals(1, server.lines.size());
        assertEquals("80", line.get("money"));
        // The stored address is kept as given, not joined with the city a second time.
        assertEquals("广州老街", line.get("lineadress"));
    }

    @Test
    public void missingFieldsAlertARefusedSubmitKeepsThePreviewAndOptionalFieldsMayBeLeftOut() throws Exception {
        JSONObject draft = draft();
        draft.remove("dates");
        draft.remove("money");
        LocalStorage.saveJson(app, "releaseline", draft);
        ReleaseLineActivity wizard = wizard(null);
        click(view(wizard.step1Fragment, R.id.next_step1_btn));
        // With no dates, step one refuses to advance and shows the alert asking for the departure
        // date.
        assertEquals("请填写出发日期", alert(wizard));
        assertEquals(0, wizard.currentStep);
        // changePage2 jumps straight to step three, past the step-one check.
        wizard.changePage2(2);
        click(view(wizard.step3Fragment, R.id.next_step3_btn));
        assertEquals("请填写线路报价", alert(wizard));
        // With no price, no preview is started.
        assertNull(shadowOf(wizard).getNextStartedActivityForResult());

        JSONObject unknownLine = draft();
        // An id the server does not know makes the server refuse the submit.
        unknownLine.put("lineid", "404");
        Intent intent = new Intent(app, PreviewLineActivity.class).putExtra("json", unknownLine.toJSONString());
        PreviewLineActivity preview = submit(intent);
        // The refusal is shown in a dialog, the preview stays open, and nothing is stored.
        assertTrue(messageDialog(preview).isShowing());
        assertFalse(preview.isFinishing());
        assertTrue(server.lines.isEmpty());

        JSONObject bare = draft();
        // The optional fields are removed outright, not emptied.
        for (String optional : new String[] {"discexplain", "costexplain", "peoplenum", "dates", "images"}) bare.remove(optional);
        submit(new Intent(app, PreviewLineActivity.class).putExtra("json", bare.toJSONString()));
        assertEquals("[]", server.lines.get("1").get("imgdesc"));
        // Missing images are stored as an empty array, and a missing disclaimer as an empty
        // string.
        assertEquals("", server.lines.get("1").get("discexplain"));
    }

    @Test
    public void backStepsBackThenLeavesTheCoverIsUploadedOnceAndARecreatedWizardKeepsItsStep() throws Exception {
        LocalStorage.saveJson(app, "releaseline", draft());
        ActivityController<ReleaseLineActivity> run = Robolectric.buildActivity(ReleaseLineActivity.class).setup();
        ReleaseLineActivity wizard = run.get();
        click(view(wizard.step1Fragment, R.id.next_step1_btn));
        assertEquals(1, wizard.currentStep);
        // String.valueOf keeps a null cover name from throwing while the upload is still pending.
        await(() -> new File(UploadManager.storageDir(), String.valueOf(wizard.getDraft().getString("frocovimg"))).isFile());
        idle();
        String cover = wizard.getDraft().getString("frocovimg");
        // Back on step two returns to step one instead of leaving.
        wizard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(0, wizard.currentStep);
        assertFalse(wizard.step1Fragment.isHidden());
        click(view(wizard.step1Fragment, R.id.next_step1_btn));
        // Advancing again keeps the same cover name, so the cover is not uploaded a second time.
        assertEquals(cover, wizard.getDraft().getString("frocovimg"));

        // Recreation keeps the current step and which fragments are hidden.
        ReleaseLineActivity recreated = run.recreate().get();
        assertEquals(1, recreated.currentStep);
        assertTrue(recreated.step1Fragment.isHidden());
        assertFalse(recreated.step2Fragment.isHidden());
        click(recreated.imgBack);
        assertEquals(0, recreated.currentStep);
        // The back arrow steps back once, and the next press leaves with the backpress marker.
        click(recreated.imgBack);
        assertTrue(recreated.isFinishing());
        assertEquals("backpress", shadowOf(recreated).getResultIntent().getStringExtra("FILE_SELECTED"));
    }

    @Test
    public void uploadsWaitForALaterTokenAndAnImageThatKeepsFailingEndsWithAMessage() throws Exception {
        JSONObject draft = draft();
        draft.put("bgStatus", "N");
        LocalStorage.saveJson(app, "releaseline", draft);
        // While tokens are refused, each picked image logs under the Step2Fragment tag, so two
        // images give two entries.
        server.handsOutTokens = false;
        ReleaseLineActivity wizard = wizard(null);
        click(view(wizard.step1Fragment, R.id.next_step1_btn));
        String gone = file("gone.jpg");
        pick(wizard, file("a.jpg"), gone);
        await(() -> ShadowLog.getLogsForTag("Step2Fragment").size() == 2);
        idle();
        server.handsOutTokens = true;
        // Tokens come back, but one image's file is deleted, so only that upload can fail.
        new File(gone).delete();

        click(view(wizard.step2Fragment, R.id.next_step_btn));
        // Pressing next retries the uploads, and the failure ends with a toast.
        await(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray images = wizard.getDraft().getJSONArray("images");
        assertEquals(2, images.getJSONObject(0).getIntValue("status"));
        // Status 2 marks the uploaded image and status 3 the failed one.
        assertEquals(3, images.getJSONObject(1).getIntValue("status"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The last dialog is no longer showing, and the wizard stays on step two.
        assertEquals(1, wizard.currentStep);
    }

    @Test
    public void theReleaseLinePluginOpensTheWizardAndAnswersWhatItFinishesWith() throws Exception {
        MainActivity main = CordovaRun.start().get();
        // The three arguments become the lineid, token and phone extras.
        CordovaRun.Answers left = CordovaRun.exec(main, "ReleaseLine", "open", "[\"7\",\"tk\",\"138\"]");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ReleaseLineActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("7", started.intent.getStringExtra("lineid"));
        assertEquals("tk", started.intent.getStringExtra("token"));
        assertEquals("138", started.intent.getStringExtra("phone"));
        ReleaseLineActivity wizard = wizard(started.intent);
        click(wizard.imgBack);
        shadowOf(main).receiveResult(started.intent, shadowOf(wizard).getResultCode(), shadowOf(wizard).getResultIntent());
        // Leaving with back answers the plugin with the backpress marker.
        assertEquals("backpress", left.last().getStrMessage());

        CordovaRun.Answers released = CordovaRun.exec(main, "ReleaseLine", "open", "[]");
        started = shadowOf(main).getNextStartedActivityForResult();
        wizard = wizard(started.intent);
        // An OK result under 8787 with ok set to Y finishes the wizard with success, with no
        // preview screen involved.
        wizard.onActivityResult(8787, Activity.RESULT_OK, new Intent().putExtra("ok", "Y"));
        shadowOf(main).receiveResult(started.intent, shadowOf(wizard).getResultCode(), shadowOf(wizard).getResultIntent());
        assertEquals("success", released.last().getStrMessage());
    }

    @Test
    @Config(shadows = GuangzhouGeocoder.class)
    public void aPlatformLocationBecomesTheMapsDefault() throws Exception {
        // A GPS fix with the current time is set as the last known location, and the shadow
        // geocoder turns any position into 广州.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.26);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        wizard(null);
        // Starting a wizard copies the last GPS fix and its city into the map screen's static
        // defaults; the exact comparison works because the same double is stored.
        await(() -> MapSearchActivity.defaultLatitude == 23.13);
        assertEquals(113.26, MapSearchActivity.defaultLongitude, 0);
        assertEquals("广州", MapSearchActivity.defaultCity);
        MapSearchActivity.defaultCity = "深圳"; // the map's own defaults again, for other tests
        MapSearchActivity.defaultLatitude = 22.539076;
        MapSearchActivity.defaultLongitude = 114.032991;
    }

    @Implements(Geocoder.class)
    public static class GuangzhouGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Ignores the coordinates and max, and returns one address whose only set field is the
            // locality.
            Address address = new Address(Locale.CHINA);
            address.setLocality("广州");
            return List.of(address);
        }
    }
}
