/*
 * Base activity that attaches a left sliding menu holding LeftMenuFragment and lets subclasses
 * turn its swipe gesture off and back on.
 */
package cl.cyledex.android.musicapp;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cl.cyledex.android.musicapp.fragments.LeftMenuFragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseActivity extends SlidingFragmentActivity {
	
	private SlidingMenu sm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sm = getSlidingMenu();

		// set the Behind View Fragment
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();

		// The container is set before commit, so the fragment has R.id.left_menu to attach to.
		setBehindContentView(R.layout.left_menu);
		t.replace(R.id.left_menu, LeftMenuFragment.getInstance());

		t.commit();

		sm.setMode(SlidingMenu.LEFT);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadowleft);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.45f);
		// Margin mode opens the menu only on a swipe that starts at the screen edge.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}
	
	/**
	 * Needs onCreate to have run, since that sets sm. This disables swiping the menu open until
	 * resetMenu restores the edge swipe.
	 */
	public void avoidMenu(){
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}
	
	public void resetMenu(){
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}
}
