package cl.cyledex.android.uberlib;

public final class R {
	public static final class attr {
		public static final int background_color=0x7f010042;
		public static final int background_stroke=0x7f010045;
		public static final int center_text_size=0x7f010040;
		public static final int color=0x7f010036;
		public static final int end_angle=0x7f010033;
		public static final int extra_text=0x7f010047;
		public static final int init_position=0x7f010035;
		public static final int max=0x7f010030;
		public static final int max_progress=0x7f01003c;
		public static final int pointer_color=0x7f010039;
		public static final int pointer_halo_color=0x7f01003a;
		public static final int pointer_size=0x7f01002f;
		public static final int progress=0x7f01003d;
		public static final int progress_color=0x7f010041;
		public static final int progress_stroke=0x7f010044;
		public static final int radius=0x7f01003e;
		public static final int round_border=0x7f010046;
		public static final int show_progress_text=0x7f01003f;
		public static final int show_text=0x7f010031;
		public static final int start_angle=0x7f010032;
		public static final int text_color=0x7f01003b;
		public static final int text_progress_color=0x7f010043;
		public static final int text_size=0x7f010034;
		public static final int wheel_active_color=0x7f010037;
		public static final int wheel_size=0x7f01002e;
		public static final int wheel_unactive_color=0x7f010038;
	}
	public static final class drawable {
		public static final int ic_action_search=0x7f02002e;
		public static final int ic_launcher=0x7f02002f;
		public static final int scrubber_control_normal_holo=0x7f020046;
		public static final int scrubber_control_pressed_holo=0x7f020047;
	}
	public static final class id {
		public static final int menu_settings=0x7f07003a;
	}
	public static final class layout {
		public static final int main=0x7f030006;
	}
	public static final class menu {
		public static final int main=0x7f0b0000;
	}
	public static final class string {
		public static final int app_name=0x7f050020;
		public static final int hello_world=0x7f050021;
		public static final int menu_settings=0x7f050022;
		public static final int title_activity_main=0x7f050023;
	}
	public static final class style {
		public static final int AppTheme=0x7f090004;
	}
	public static final class styleable {
		public static final int[] CircleProgressBar={
			0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f,
			0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043,
			0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047
		};
		public static final int CircleProgressBar_background_color=6;
		public static final int CircleProgressBar_background_stroke=9;
		public static final int CircleProgressBar_center_text_size=4;
		public static final int CircleProgressBar_extra_text=11;
		public static final int CircleProgressBar_max_progress=0;
		public static final int CircleProgressBar_progress=1;
		public static final int CircleProgressBar_progress_color=5;
		public static final int CircleProgressBar_progress_stroke=8;
		public static final int CircleProgressBar_radius=2;
		public static final int CircleProgressBar_round_border=10;
		public static final int CircleProgressBar_show_progress_text=3;
		public static final int CircleProgressBar_text_progress_color=7;
		public static final int[] CircleSeekBar={
			0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031,
			0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
			0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039,
			0x7f01003a, 0x7f01003b
		};
		public static final int CircleSeekBar_color=8;
		public static final int CircleSeekBar_end_angle=5;
		public static final int CircleSeekBar_init_position=7;
		public static final int CircleSeekBar_max=2;
		public static final int CircleSeekBar_pointer_color=11;
		public static final int CircleSeekBar_pointer_halo_color=12;
		public static final int CircleSeekBar_pointer_size=1;
		public static final int CircleSeekBar_show_text=3;
		public static final int CircleSeekBar_start_angle=4;
		public static final int CircleSeekBar_text_color=13;
		public static final int CircleSeekBar_text_size=6;
		public static final int CircleSeekBar_wheel_active_color=9;
		public static final int CircleSeekBar_wheel_size=0;
		public static final int CircleSeekBar_wheel_unactive_color=10;
	};
}
