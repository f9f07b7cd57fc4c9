/*
 * Dialog that applies the app's custom dialog theme in its constructor and keeps the creating
 * context in a public final field.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.brother.android.weather.R;

public class CustomDialog extends Dialog {
    public final Context context;

    public CustomDialog(Context context) {
        super(context, R.style.Theme_CustomDialog);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
