/*
 * Checks that JSONUtil turns a JSONArray into beans by field name. A JSON number arrives in a
 * String field as its text (25 becomes "25"), and strings are parsed into int and double fields.
 * An unknown key is ignored, and a JSON null leaves the bean's default, "0" for flag, in place.
 */
package com.drarivik.aroundfood;

import com.drarivik.aroundfood.entity.BrowseHistoryGoodsBean;
import com.drarivik.aroundfood.entity.DishTypeBean;
import com.drarivik.aroundfood.json.JSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilTest {

	@Test
	public void beansAreFilledByFieldNameWithNumbersAsStringsAndDefaultsKept() throws Exception {
		JSONArray array = new JSONArray("[{\"info_url_md5\":\"a1\",\"info_price\":25,\"info_bought\":\"12\","
				+ "\"has_detail\":1,\"lat\":\"39.9\",\"unknown\":\"x\"}]");
		List<BrowseHistoryGoodsBean> goods = JSONUtil.getListFromJSONArray(array, BrowseHistoryGoodsBean.class);
		assertEquals("a1", goods.get(0).getInfo_url_md5());
		assertEquals("25", goods.get(0).getInfo_price());
		assertEquals(12, goods.get(0).getInfo_bought());
		assertEquals(1, goods.get(0).getHas_detail());
		assertEquals(39.9, goods.get(0).getLat(), 0);

		List<DishTypeBean> dishes = JSONUtil.getListFromJSONArray(
				new JSONArray("[{\"category_id\":\"7\",\"category_name\":\"火锅\",\"flag\":null}]"), DishTypeBean.class);
		assertEquals("7", dishes.get(0).getCategory_id());
		assertEquals("0", dishes.get(0).getFlag());

		// The object {} has no "data" key, and passing the result on still gives an empty
		// ArrayList rather than null.
		List<DishTypeBean> none = JSONUtil.getListFromJSONArray(
				JSONUtil.getJSONArrayFromJson(new JSONObject("{}"), "data"), DishTypeBean.class);
		assertTrue(none instanceof ArrayList && none.isEmpty());
	}
}
