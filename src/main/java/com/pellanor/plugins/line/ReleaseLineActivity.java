/*
 * Hosts a three-step flow for creating or editing a travel line, with the steps held as three
 * fragments that are swapped by hide and show inside one container. All steps share one JSON draft
 * through getDraft and saveDraftField. A new line's draft is read from and written back to local
 * storage under "releaseline". An edit starts from an empty draft that is filled from a server
 * request and is never persisted locally. Image-picker results are routed by imageSelectMode into
 * either the step-two image list or the step-one cover. A one-shot location fix seeds the default
 * coordinates and city of the map search screen.
 */
package com.pellanor.plugins.line;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.common.util.OkHttpUtil;
import com.common.util.PreferencesUtils;
import com.lanvaria.andxingxio262844.R;
import com.lanvaria.andxingxio262844.request.FormBodyBuilder;
import com.lanvaria.andxingxio262844.storage.LocalStorage;
import com.lanvaria.andxingxio262844.ui.MapSearchActivity;
import com.lanvaria.andxingxio262844.ui.base.BaseFragmentActivity;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.pellanor.plugins.line.fragment.Step1Fragment;
import com.pellanor.plugins.line.fragment.Step2Fragment;
import com.pellanor.plugins.line.fragment.Step3Fragment;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ReleaseLineActivity extends BaseFragmentActivity {

    /**
     * Index into fragments, 0 to 2. It is saved in onSaveInstanceState and read back in onCreate
     * so the same step is shown after recreation.
     */
    int currentStep=0;

    @InjectView(R.id.txt_left)
    TextView txtLeft;
    @InjectView(R.id.img_back)
    ImageView imgBack;

    @InjectView(R.id.txt_title)
    TextView txtTitle;
    @InjectView(R.id.header_right_btn)
    TextView headerRightBtn;
    /**
     * Live draft shared with the step fragments; edits go through saveDraftField, which decides
     * whether they are also persisted.
     */
    private JSONObject draftJson;
    private String phone;
    private String token;

    Step1Fragment step1Fragment;
    Step2Fragment step2Fragment;
    Step3Fragment step3Fragment;

    /**
     * Static, so it is overwritten by each onCreate and readable from other classes without an
     * instance.
     */
    public static int screenWidth=0;

    /**
     * Only created by loadLineData, so only the edit path ever dismisses it through the handler.
     */
    private AlertDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_line);
        ButterKnife.inject(this);
        txtTitle.setText("发布线路");
        headerRightBtn.setText("继续添加");
        headerRightBtn.setCompoundDrawables(null, null, null, null);
        lineId = getIntent().getStringExtra("lineid");
        token = getIntent().getStringExtra("token");
        phone = getIntent().getStringExtra("phone");
        // A non-empty "lineid" extra switches to edit mode: the draft starts empty and is filled
        // asynchronously by loadLineData.
        if(!TextUtils.isEmpty(lineId)){
            draftJson = new JSONObject();
            isEditMode = true;
            loadLineData();
        }else{
            // New-line path resumes any locally saved draft. Only a brand-new draft gets bgStatus
            // "N".
            draftJson = LocalStorage.readJson(ReleaseLineActivity.this,"releaseline");
            if(draftJson == null) {
                draftJson = new JSONObject();
                draftJson.put("bgStatus", "N");
            }

        }
        // On first creation the fragments are built and added. After recreation the fragment
        // manager already holds them, so they are looked up by the tags given in initFragments
        // instead of being added twice.
        if(savedInstanceState==null) {
            initFragments();
        }else{
            //重建时取回恢复的步骤页，只显示保存时的步骤（隐藏状态不随页面恢复）
            FragmentManager fm = getSupportFragmentManager();
            step1Fragment = (Step1Fragment) fm.findFragmentByTag("step1");
            step2Fragment = (Step2Fragment) fm.findFragmentByTag("step2");
            step3Fragment = (Step3Fragment) fm.findFragmentByTag("step3");
            fragments=new Fragment[]{step1Fragment,step2Fragment,step3Fragment};
            currentStep = savedInstanceState.getInt("currentStep");
            // All three are hidden first so that exactly one step is visible. For example, a saved
            // currentStep of 2 shows only step3Fragment.
            fm.beginTransaction().hide(step1Fragment).hide(step2Fragment).hide(step3Fragment)
              .show(fragments[currentStep]).commit();
            // Mirrors changePage, where the right header button is only visible on step index 1.
            headerRightBtn.setVisibility(currentStep==1 ? View.VISIBLE : View.GONE);
        }
        //获取窗口宽度
        DisplayMetrics  metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;

       //初始化定位服务
       locationClient = new LocationClient(getApplicationContext());
       locationClient.registerLocationListener(locationListener);
       startLocation();

    }
    /**
     * Runs on the main thread and receives the result of loadLineData from the network callback.
     * The value 1 means failure (toast) and 0 means success (redraw steps). Because onCreate
     * finishes before any message is handled, the step fragments already exist when refreshSteps
     * runs.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    progressDialog.dismiss();
                    Toast.makeText(ReleaseLineActivity.this,"数据加载失败",Toast.LENGTH_LONG).show();
                    break;
                case 0:
                    progressDialog.dismiss();
                    refreshSteps();
                    break;

            }
        };

    };

    /**
     * Posts lineid, the stored uid, token and phone as a form to the line detail endpoint. The
     * response is reported back through handler.
     */
    public void loadLineData(){
       progressDialog = LocalStorage.showLoadingDialog(this,"数据加载中...");
       String  uid = PreferencesUtils.getString(this,"uid");
       Map<String,String> paramMap=new HashMap<>();
       paramMap.put("lineid",lineId);
       paramMap.put("uid",uid);
       paramMap.put("token",token);
       paramMap.put("phone",phone);
       RequestBody params = FormBodyBuilder.build(paramMap);
       Request request = new Request.Builder().url("https://api.travel.example:8080/zxmanager/line/datinfo").post(params).build();
        OkHttpUtil.enqueue(request, new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Message msg = handler.obtainMessage();
                msg.what=1;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Message msg = handler.obtainMessage();
                // The whole body is read here. A missing "code" or "result", or unparsable text,
                // ends in the catch branch and is reported as failure with what=1.
                String  resultstr=response.body().string();
                try{
                    JSONObject jsonObjectTemp = JSONObject.parseObject(resultstr);
                    if(jsonObjectTemp.getIntValue("code")==1000) {
                        msg.what=0;
                        // The draft is filled on the callback thread before the message is sent,
                        // so refreshSteps on the main thread sees the completed draft. Only the
                        // first element of "result" is used.
                        ReleaseLineActivity.this.fillDraft(jsonObjectTemp.getJSONArray("result").getJSONObject(0));
                    }else{
                        msg.what=1;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    msg.what=1;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Copies server fields into the draft under the names the step fragments use, renaming several
     * on the way. For instance lineadress becomes address, lng becomes lontitude, setofftime
     * becomes dates, frocovimgurl becomes frocovimg, and frocovimg becomes showurl.
     */
    private void fillDraft(JSONObject jsonObjectTemp) {
        draftJson.put("linename",jsonObjectTemp.getString("linename"));
        draftJson.put("linedesc",jsonObjectTemp.getString("linedesc"));
        draftJson.put("day",jsonObjectTemp.getString("day"));
        draftJson.put("night",jsonObjectTemp.getString("night"));
        draftJson.put("money",jsonObjectTemp.getString("money"));
        draftJson.put("discexplain",jsonObjectTemp.getString("discexplain"));
        draftJson.put("costexplain",jsonObjectTemp.getString("costexplain"));
        draftJson.put("costexplain",jsonObjectTemp.getString("costexplain"));
        draftJson.put("peoplenum",jsonObjectTemp.getString("peoplenum"));
        draftJson.put("address",jsonObjectTemp.getString("lineadress"));
        draftJson.put("lontitude",jsonObjectTemp.getString("lng"));
        draftJson.put("latitude",jsonObjectTemp.getString("lat"));
        draftJson.put("frocovimg",jsonObjectTemp.getString("frocovimgurl"));
        draftJson.put("showurl",jsonObjectTemp.getString("frocovimg"));
        draftJson.put("dates",jsonObjectTemp.getString("setofftime"));
        String imagesStr = jsonObjectTemp.getString("imgdesc");
        // imgdesc arrives as a JSON string. An empty value still stores an empty array, so
        // changePage later treats the line as having no images and opens the picker.
        if(!TextUtils.isEmpty(imagesStr)){
            JSONArray jsonArray = JSONArray.parseArray(imagesStr);
            draftJson.put("images",jsonArray);
        }else{
            draftJson.put("images",new JSONArray());
        }
        draftJson.put("lineid",lineId);
    }

    /**
     * Tells each step fragment to rebuild its fields from the now-filled draft.
     */
    public void refreshSteps(){
        step1Fragment.initView(true);
        step2Fragment.initView(true);
        step3Fragment.bindPriceFields();
    }

    public LocationClient locationClient = null;
    public BDLocationListener locationListener = new LocationLogListener();

    /**
     * Null unless the activity was opened with a "lineid" extra. It is also written into the draft
     * by fillDraft.
     */
    public String lineId=null;
    /**
     * When true, saveDraftField keeps edits in memory only, so an edit never overwrites the local
     * new-line draft.
     */
    private boolean isEditMode=false;
    /**
     * 初始化定位参数配置
     */
    private void startLocation() {
        // Configures a single high-accuracy request with address info. The listener stops the
        // client after its first result, and onStop stops it too if it is still running.
        LocationClientOption locationOption  = new LocationClientOption();
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        locationOption.setCoorType("bd09ll");//设置返回的定位结果坐标系
        locationOption.setScanSpan(0);//设置发起定位请求的间隔
        locationOption.setIsNeedAddress(true);//设置需要地址信息
        locationOption.setOpenGps(true);//设置使用gps
        locationOption.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位进程
        locationOption.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        locationOption.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
        locationClient.setLocOption(locationOption);
        locationClient.start();
    }


    /**
     * All three fragments are added up front with tags "step1" to "step3", which onCreate relies
     * on when restoring. Only step one is left visible.
     */
    private void initFragments() {
        step1Fragment = Step1Fragment.newInstance(null,null);
        step2Fragment =  Step2Fragment.newInstance();
        step3Fragment = Step3Fragment.newInstance(null,null);

        fragments=new Fragment[]{step1Fragment,step2Fragment,step3Fragment};

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.container, step1Fragment, "step1")
          .add(R.id.container, step2Fragment, "step2")
          .add(R.id.container, step3Fragment, "step3")
          .hide(step2Fragment)
          .hide(step3Fragment)
          .show(step1Fragment)
          .commit() ;
    }


    /**
     * Order matches step indexes, so fragments[currentStep] is the visible step.
     */
    private Fragment[] fragments;//step1Fragment,step2Fragment,step3Fragment;

    public void refreshFirstStep(){
        // Null until onCreate has created or restored the fragments.
        if(step1Fragment!=null){
            step1Fragment.refreshCoverImage();
        }
    }

    public JSONObject getDraft(){
        // Returns the live object, so callers that change it directly bypass saveDraftField and
        // its local save.
        return this.draftJson;
    }





    /**
     * Every field change rewrites the whole draft to local storage unless in edit mode. Failures
     * are only printed and do not reach the caller.
     */
    public void saveDraftField(String key,Object val){
        try {
            this.draftJson.put(key, val);
            if(!isEditMode) {
                LocalStorage.saveJson(this, "releaseline", this.draftJson);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Switches the visible step and updates the header. Entering step index 1 also opens the
     * picker if the draft has no images, and calls uploadBg(0) on step two.
     */
    public void changePage(int step){
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
                trx.hide(fragments[currentStep]);
               if(!fragments[step].isAdded()){
                   trx.add(R.id.container,fragments[step]);
               }
       JSONArray images = draftJson.getJSONArray("images");
       // Opens the picker in mode 1, whose result replaces the image list. A cancel there marks
       // step two for reset in onActivityResult.
       if(step==1 && (images==null || images.size()==0)) {
           imageSelectMode=1;
           ImageSelectorActivity.start(this, 10, 1, true, true, false);
       }

       if(step==1) {
           headerRightBtn.setVisibility(View.VISIBLE);
           step2Fragment.uploadBg(0);
       }
       else {
           headerRightBtn.setVisibility(View.GONE);
       }

              trx.show(fragments[step]).commit();

                // Updated only after commit, so the hide above acted on the previous step.
                currentStep = step;
    }
    /**
     * Mode 0 makes onActivityResult use the first picked path as the step-one cover image.
     */
    public void openImagePicker(){
        imageSelectMode=0;
        ImageSelectorActivity.start(this, 10, 2, true, true, true);
    }

    /**
     * Same fragment swap as changePage, without touching the header button, the picker or step
     * two's upload.
     */
    public void changePage2(int step){
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        trx.hide(fragments[currentStep]);
        if(!fragments[step].isAdded()){
            trx.add(R.id.container,fragments[step]);
        }
        trx.show(fragments[step]).commit();
        currentStep = step;
    }

    /**
     * Tells onActivityResult what a picker result is for. Mode 1 replaces the step-two image list,
     * mode 2 appends to it, and any other value sets the step-one cover.
     */
    private int imageSelectMode=0;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelling the initial picker opened on entering step two, with still no images in the
        // draft, flags step two to reset itself.
        if(requestCode == ImageSelectorActivity.REQUEST_IMAGE && resultCode == RESULT_CANCELED){
            if(imageSelectMode==1){
                //点击第二步，但没选择图片，继续点击第三步
                JSONArray images = draftJson.getJSONArray("images");
                if(images==null || images.size()==0) {
                    //重置第二步
                    this.step2Fragment.pendingReset=true;
                }
            }
        }else
        if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            // Get the result list of select image paths
            ArrayList<String> imagesTemp = (ArrayList<String>) data.getSerializableExtra("outputList");
            // An empty or missing result list is ignored in every mode.
            if(imagesTemp!=null && imagesTemp.size()>0) {
                if(imageSelectMode==1) {
                    //点击第二步
                    JSONArray images=new JSONArray();
                    //添加图片列表
                    List<JSONObject>_dataList=new ArrayList<>();
                    for (int i = 0; i < imagesTemp.size(); i++) {

                         String url = imagesTemp.get(i);
                        JSONObject json =new JSONObject();
                        json.put("filepath",url);
                        // A random UUID with its hyphens removed, giving 32 hex characters per
                        // image.
                        json.put("uuid",UUID.randomUUID().toString().replaceAll("-",""));
                        // Indexes restart at 0 because this mode replaces any previous list.
                        json.put("index",i);
                        json.put("desc","");
                        json.put("status",0);
                        _dataList.add(json);
                        images.add(json);
                    }
                    this.step2Fragment.setDataList(_dataList);
                    //同时保存草稿
                    this.saveDraftField("images",images);
                }else
                if(imageSelectMode==2) {
                    //点击第二步
                    JSONArray images=draftJson.getJSONArray("images");
                    if(images==null){
                        images=new JSONArray();
                    }
                    List<JSONObject>_dataList=new ArrayList<>();
                    // Numbering continues after the existing images. For example, with 3 stored
                    // and 2 picked, the new entries get index 3 and 4.
                    int index=images.size();
                    //添加图片列表
                    for (String url : imagesTemp) {
                        JSONObject json =new JSONObject();
                        json.put("filepath",url);
                        json.put("index",index);
                        json.put("status",0);
                        json.put("desc","");
                        json.put("uuid", UUID.randomUUID().toString().replaceAll("-",""));
                        _dataList.add(json);
                        images.add(json);
                        index++;
                    }
                    // Only the new entries go to the fragment, while the draft gets the full
                    // merged array.
                    this.step2Fragment.addDataList( _dataList);
                    //同时保存草稿
                    this.saveDraftField("images",images);
                } else {
                    //设置头图
                    step1Fragment.setBgImg(imagesTemp.get(0));
                }
            }
        }else if (resultCode == RESULT_OK && requestCode == 8787) {
            //发布动作已提交，结束页面
            String isOk = data.getStringExtra("ok");
            // Only an "ok" value of "Y" counts as published. The local draft is then deleted, with
            // any error ignored, and the caller receives "success".
            if(TextUtils.equals(isOk,"Y")) {
                try {
                    LocalStorage.removeJson(ReleaseLineActivity.this, "releaseline");
                } catch (Exception e) {
                }
                    Intent data1 = new Intent();
                    data1.putExtra("FILE_SELECTED", "success");
                    setResult(RESULT_OK, data1);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        }else{
               // Any other result is forwarded to step one, and only while step one is the visible
               // step.
               if(currentStep==0){
                   step1Fragment.onActivityResult(requestCode,resultCode,data);
               }

        }
    }


    @OnClick(R.id.header_right_btn)
    void choseImgs(){
        // Mode 2 makes the picked images append to the existing list instead of replacing it.
        imageSelectMode=2;
        ImageSelectorActivity.start(this, 10, 1, true, true, false);
    }


    @OnClick(R.id.img_back)
    void goBack() {

        // Every step fragment can veto leaving. If any returns false the press does nothing.
        if(step1Fragment.canGoBack() && step2Fragment.canGoBack() && step3Fragment.canGoBack()){
        // From the first step the activity closes with "backpress" as its result. Otherwise it
        // goes one step back through changePage, so returning to step index 1 repeats that step's
        // picker check.
        if(currentStep<=0) {
            Intent data = new Intent();
            data.putExtra("FILE_SELECTED", "backpress");
            setResult(RESULT_OK, data);
            finish();
            overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
        }else {
            changePage(currentStep - 1);
        }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //此处如果是按返回键则交给自己处理就行了
            goBack();
            // Back is always consumed, even when goBack ignores it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentStep", currentStep);
    }

    @Override
    protected void onStop() {
        // Checked first so a client already stopped by the listener is not stopped again.
        if(locationClient.isStarted()) {
            locationClient.stop();
        }
        super.onStop();
    }

    /**
     * Logs a summary of each fix and publishes its coordinates and city as MapSearchActivity
     * defaults. It then stops the client, so at most one fix is taken per start.
     */
    public class LocationLogListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            //Receive Location
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());

            // Coordinates are copied whatever the location type, including failed fixes.
            MapSearchActivity.defaultLatitude=location.getLatitude();
            MapSearchActivity.defaultLongitude=location.getLongitude();

            if (location.getLocType() == BDLocation.TypeGpsLocation){
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                // 运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());// 位置语义化信息

            MapSearchActivity.defaultCity = location.getCity();
            Log.i("BaiduLocationApiDem", sb.toString());
            // Stopping here makes the fix a one-time lookup for this activity.
            locationClient.stop();
        }

    }

}
