/*
 * Custom title bar that inflates its own layout into itself once XML inflation finishes. It then
 * exposes the title text and one click listener shared by its two image buttons.
 */
package cl.cyledex.android.musicapp.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.cyledex.android.musicapp.R;

public class ActionBar extends RelativeLayout {

	private Context context;
	private TextView txt_title;
	private ImageButton imageButton_menu;
	private ImageButton imageButton_widget;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Child views are looked up here rather than in the constructor. Until inflation finishes, the
	 * fields are null, so setTitle, getTitle and setMenuOnClickListener throw if called earlier.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.action_bar, this);

		txt_title = (TextView) v.findViewById(R.id.txt_title);
		imageButton_menu = (ImageButton) v.findViewById(R.id.imageButton_menu);
		imageButton_widget = (ImageButton) v.findViewById(R.id.imageButton_widget);
	}

	public void setTitle(String t) {
		this.txt_title.setText(t);
	}

	public String getTitle() {
		return this.txt_title.getText().toString();
	}

	/**
	 * The same listener is attached to both buttons, so it has to tell them apart by the clicked
	 * view's id.
	 */
	public void setMenuOnClickListener(View.OnClickListener l) {
		this.imageButton_menu.setOnClickListener(l);
		this.imageButton_widget.setOnClickListener(l);
	}

}
