/*
 * Lets a user pick a wallpaper test scene from a single-choice dialog and saves the chosen scene
 * id to the shared "live_wallpaper_setting" preferences under "scene_infoid". The two switch
 * tables convert between stored scene ids and list positions: sceneCodeToIndex preselects the
 * current entry and indexToSceneCode, reached through getSceneCode, turns the tapped position back
 * into an id.
 */
package net.obvovan.launcher.widget.clockweather.wallpaperservice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.dravetra.launcher.dialog.AlertDialog;

import net.obvovan.launcher.widget.clockweather.R;

public class WallpaperTestDialog
{
	
	public WallpaperTestDialog()
	{
	}

	// Maps a stored scene id to its position in the test list.
	public static int sceneCodeToIndex(int sceneCode) {
		// Several ids share one position, so the mapping is not one-to-one: ids 2, 3, 4, 5 and 8
		// all give 6, and position 6 maps back only to 2.
		switch (sceneCode) {
		case 1:
			return 7;
		case 2:
		case 3:
		case 4:
		case 5:
		case 8:
			return 6;
		case 7:
			return 8;
		case 11:
			return 10;
		case 14:
			return 18;
		case 18:
			return 1;
		case 19:
			return 2;
		case 20:
			return 4;
		case 21:
			return 5;
		case 22:
			return 3;
		case 31:
			return 12;
		case 33:
			return 13;
		case 34:
			return 14;
		case 35:
			return 15;
		case 36:
			return 16;
		case 38:
			return 17;
		case 44:
			return 11;
		case 45:
			return 9;
		case 100:
			return 19;
		case 101:
			return 20;
	 	// Covers the -1 stored when the preference is unset and id 17, so both preselect position
	 	// 0.
	 	default:
			return 0;
		}
		
		
	}
	
	public static int getSceneCode(int id) {
		return indexToSceneCode(id);
	}
	
	// Maps a position in the test list back to its scene id.
	public static int indexToSceneCode(int index) {
		// Positions 1 to 20 each give a distinct id, e.g. position 9 gives 45, which
		// sceneCodeToIndex maps back to 9.
		switch (index) {
		case 1:
			return 18;
		case 2:
			return 19;
		case 3:
			return 22;
		case 4:
			return 20;
		case 5:
			return 21;
		case 6:
			return 2;
		case 7:
			return 1;
		case 8:
			return 7;
		case 9:
			return 45;
		case 10:
			return 11;
		case 11:
			return 44;
		case 12: 
			return 31;
		case 13:
			return 33;
		case 14:
			return 34;
		case 15:
			return 35;
		case 16:
			return 36;
        case 17:
        	return 38;
		case 18:
			return 14;
        case 19:
        	return 100;
		case 20:
			return 101;
		// Position 0, or any position outside 1 to 20, stores id 17, and sceneCodeToIndex sends 17
		// back to 0 through its own default, so that round trip holds.
		default:
			return 17;
		}
		
	}

	public static void showSceneDialog(final Context context){
		
		String[] weatherStr = context.getResources().getStringArray(R.array.weather_array_test);
    	int testScene = context.getApplicationContext().getSharedPreferences("live_wallpaper_setting", Context.MODE_MULTI_PROCESS).getInt("scene_infoid", -1);
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		ab.setTitle(R.string.auto_update_interval_title);
		ab.setSingleChoiceItems(weatherStr, sceneCodeToIndex(testScene), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences setPreference = context.getApplicationContext().getSharedPreferences("live_wallpaper_setting", Context.MODE_MULTI_PROCESS);
		        SharedPreferences.Editor editor = setPreference.edit();
		        // which is the list position, so it is converted to a scene id before storing, and
		        // commit writes it before the dialog closes.
		        editor.putInt("scene_infoid", getSceneCode(which));
		        editor.commit();
		        dialog.dismiss();
			}
		});
		ab.create().show();
	}
	
}
