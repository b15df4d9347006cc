/*
 * Drives search under Robolectric. SearchMainAy takes a keyword and Enter and starts
 * SearchResultGoodsAy, which lists the matching deals in the saved city, pages more in through its
 * footer, and groups them by seller when sorted nearest-first. search types a keyword, presses
 * Enter and returns the one started intent, or null if none was started. results builds the result
 * screen and waits until it has either items or its no-data view. The @Before method saves
 * Beijing's city id and fix, which every search needs.
 */
package com.drarivik.aroundfood;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarivik.aroundfood.activity.SearchMainAy;
import com.drarivik.aroundfood.activity.SearchResultGoodsAy;
import com.drarivik.aroundfood.entity.GoodsBean;
import com.drarivik.aroundfood.entity.KeyWordsBean;
import com.drarivik.aroundfood.entity.KeyWordsHotBean;
import com.drarivik.aroundfood.entity.SearchResultBean;
import com.drarivik.aroundfood.tools.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void inBeijing() {
		Tools.saveCurrentCityId(ctx, "1");
		Tools.saveLatLngCityID(ctx, "1", 39.9087, 116.3975);
	}

	/**
	 * Items whose getItem is null are left out; a null adapter gives an empty list.
	 */
	private static List<Object> items(ListAdapter adapter) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) != null) {
				items.add(adapter.getItem(i));
			}
		}
		return items;
	}

	/**
	 * Focus is set before the key events so that Enter goes to the search box; a full press needs
	 * both the down and the up event.
	 */
	private Intent search(String keyword) {
		SearchMainAy main = Robolectric.buildActivity(SearchMainAy.class).setup().get();
		EditText edit = (EditText) main.findViewById(R.id.edit_search);
		edit.setText(keyword);
		shadowOf(main).setCurrentFocus(edit);
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Intent results = shadowOf(main).getNextStartedActivity();
		assertNull(shadowOf(main).getNextStartedActivity()); // one Enter opens one results screen
		return results;
	}

	private SearchResultGoodsAy results(Intent intent) throws Exception {
		// The wait ends either when the list has more than one item or when no_data shows, as it
		// does when nothing matches.
		SearchResultGoodsAy results = Robolectric.buildActivity(SearchResultGoodsAy.class, intent).setup().get();
		final ListView list = (ListView) results.findViewById(R.id.shop_listView);
		final View noData = results.findViewById(R.id.no_data);
		waitFor(() -> items(list.getAdapter()).size() > 1 || noData.getVisibility() == View.VISIBLE);
		return results;
	}

	@Test
	public void aKeywordFindsOnlyItsDealsInTheCityAndIsKeptInHistory() throws Exception {
		Intent intent = search("烤鸭");
		assertEquals(SearchResultGoodsAy.class.getName(), intent.getComponent().getClassName());
		SearchResultGoodsAy results = results(intent);
		List<Object> found = items(((ListView) results.findViewById(R.id.shop_listView)).getAdapter());
		// Both 烤鸭 deals come from a single seller.
		assertEquals(2, found.size());
		for (Object o : found) {
			assertEquals("南池子烤鸭店", ((SearchResultBean) o).getInfo_seller());
		}

		// A fresh search screen opens on the history tab and puts the last keyword first.
		SearchMainAy again = Robolectric.buildActivity(SearchMainAy.class).setup().get();
		final ListView history = (ListView) again.findViewById(R.id.history_listview);
		waitFor(() -> history.getAdapter() != null && items(history.getAdapter()).size() > 0);
		assertTrue(((android.widget.RadioButton) again.findViewById(R.id.history)).isChecked());
		assertEquals("烤鸭", ((KeyWordsBean) items(history.getAdapter()).get(0)).getName());
		// the footer row is not a keyword
		int footer = history.getAdapter().getCount() - 1;
		history.performItemClick(null, footer, footer);
		history.performItemClick(null, 0, 0);
		// The next started activity after both taps carries the keyword, so the footer tap started
		// none.
		assertEquals("烤鸭", shadowOf(again).getNextStartedActivity().getStringExtra("keyword"));
	}

	@Test
	public void theFooterBringsTheNextPageOfResults() throws Exception {
		// "元" matches 24 deals, so the first page holds 20.
		SearchResultGoodsAy results = results(search("元"));
		final ListView list = (ListView) results.findViewById(R.id.shop_listView);
		assertEquals(20, items(list.getAdapter()).size());
		TextView footer = (TextView) results.findViewById(R.id.nearby_load_maore);
		// A footer tap loads the remaining 4 and leaves the footer showing the loading_more text.
		footer.performClick();
		waitFor(() -> items(list.getAdapter()).size() == 24);
		assertEquals(ctx.getString(R.string.loading_more), footer.getText().toString());
	}

	@Test
	public void theHotTabShowsTheCityWords() throws Exception {
		SearchMainAy main = Robolectric.buildActivity(SearchMainAy.class).setup().get();
		final GridView grid = (GridView) main.findViewById(R.id.gridView);
		waitFor(() -> grid.getAdapter() != null);
		List<Object> words = items(grid.getAdapter());
		// The city has six hot words, with 火锅 first and 烤鸭 at position 1.
		assertEquals(6, words.size());
		assertEquals("火锅", ((KeyWordsHotBean) words.get(0)).getWord());
		grid.performItemClick(null, 1, 1);
		assertEquals("烤鸭", shadowOf(main).getNextStartedActivity().getStringExtra("keyword"));
	}

	@Test
	public void anEmptyKeywordIsRefusedAndAnUnknownOneFindsNothing() throws Exception {
		// An empty keyword starts no results screen.
		assertEquals(null, search(""));
		SearchResultGoodsAy results = results(search("不存在的菜"));
		assertEquals(View.VISIBLE, results.findViewById(R.id.no_data).getVisibility());
	}

	@Test
	public void nearestFirstGroupsTheResultsBySeller() throws Exception {
		SearchResultGoodsAy results = results(search("火锅"));
		results.findViewById(R.id.all_nearest).performClick();
		ShadowLooper.idleMainLooper();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView sorts = (ListView) popup.getContentView().findViewById(R.id.nearby_listview);
		// Row 1 of the sort popup is nearest-first; the title view takes the tap.
		sorts.getAdapter().getView(1, null, sorts).findViewById(R.id.title).performClick();
		final ExpandableListView groups = (ExpandableListView) results.findViewById(R.id.expListView);
		waitFor(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() > 0);
		// Two groups, because the seller names differ ("老北京涮肉坊" and "老北京涮肉坊(中关村店)"), and the first
		// of them has three deals.
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		assertEquals(3, groups.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("老北京涮肉坊", ((GoodsBean) groups.getExpandableListAdapter().getChild(0, 0)).getInfo_seller());
		assertEquals("老北京涮肉坊(中关村店)", ((GoodsBean) groups.getExpandableListAdapter().getChild(1, 0)).getInfo_seller());
	}
}
