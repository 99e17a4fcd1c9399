/*
 * Supplies a fixed list of filter choices through a lazily created single instance.
 * getLocalFilters returns FilterEffect entries, each pairing a display label with a FilterType and
 * a third argument of 0, with NORMAL first, the ACV types next and GRAYSCALE last.
 */
package com.privania.app.camera;

import com.privania.app.camera.effect.FilterEffect;
import com.privania.app.camera.util.GPUImageFilterTools.FilterType;

import java.util.ArrayList;
import java.util.List;

public class EffectService {

	private EffectService() {  }  
	private static EffectService mInstance;  
	
	/**
	 * Double-checked creation: the outer test skips locking once the instance exists, and the
	 * inner test stops a thread that waited on the lock from creating a second instance.
	 */
	public static EffectService getInst() {  
         if (mInstance == null) {  
             synchronized (EffectService.class) {  
                 if (mInstance == null) {  
                     mInstance = new EffectService();  
                 }  
             }  
         }  
         return mInstance;  
     }
	
	public List<FilterEffect> getLocalFilters() {
		// A new list is built on every call, so a caller may reorder or trim it without affecting
		// later callers.
		List<FilterEffect> items = new ArrayList<FilterEffect>();
		// ---标准滤镜---
		items.add(new FilterEffect("原始", FilterType.NORMAL, 0));
		// ---ACV滤镜---
		items.add(new FilterEffect("暧昧", FilterType.ACV_AIMEI, 0));
		items.add(new FilterEffect("淡蓝", FilterType.ACV_DANLAN, 0));
		items.add(new FilterEffect("蛋黄", FilterType.ACV_DANHUANG, 0));
		items.add(new FilterEffect("复古", FilterType.ACV_FUGU, 0));
		items.add(new FilterEffect("高冷", FilterType.ACV_GAOLENG, 0));
		items.add(new FilterEffect("怀旧", FilterType.ACV_HUAIJIU, 0));
		items.add(new FilterEffect("胶片", FilterType.ACV_JIAOPIAN, 0));
		items.add(new FilterEffect("可爱", FilterType.ACV_KEAI, 0));
		items.add(new FilterEffect("落寞", FilterType.ACV_LOMO, 0));
		items.add(new FilterEffect("加强", FilterType.ACV_MORENJIAQIANG, 0));
		items.add(new FilterEffect("暖心", FilterType.ACV_NUANXIN, 0));
		items.add(new FilterEffect("清新", FilterType.ACV_QINGXIN, 0));
		items.add(new FilterEffect("日系", FilterType.ACV_RIXI, 0));
		items.add(new FilterEffect("温暖", FilterType.ACV_WENNUAN, 0));
		// ---其他滤镜---
		items.add(new FilterEffect("黑白", FilterType.GRAYSCALE, 0));

		return items;
	}
}
