/*
 * Builds alert dialogs whose list rows can be flagged by position. The builder swaps in
 * ChoiceAlertParams through createParams and a ChoiceDialog through create, and setCheckedItems
 * stores an array of positions in those params. Each adapter factory in the params binds a row as
 * usual, then calls applyItemState so a NewStatusView row gets its flag set from checkedItems. The
 * multi-choice adapters also set the list's checked state, from itemCheckedStates for item arrays
 * or from a cursor column for cursors.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.SimpleCursorAdapter;

import com.dravetra.launcher.common.ui.R;
import com.dravetra.launcher.dialog.AlertController;
import com.dravetra.launcher.dialog.AlertDialog;

public class ChoiceDialogBuilder extends AlertDialog.Builder {
	/**
	 * Adds no behaviour to AlertController; ChoiceDialog returns it from createAlertController.
	 */
	public static class ChoiceAlertController extends AlertController {
		public ChoiceAlertController(Context context, DialogInterface dialog,
			Window window) {
			super(context, dialog, window);
		}
	}

	public static class ChoiceDialog extends AlertDialog {
		public ChoiceDialog(Context context) {
			super(context);
		}

		public ChoiceDialog(Context context, int theme) {
			super(context, theme);
		}

		public ChoiceDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
		}

		@Override
		public ChoiceAlertController createAlertController(Context context) {
			return new ChoiceAlertController(context, this, getWindow());
		}
	}

	/**
	 * checkedItems holds row positions to mark; null marks no row.
	 */
	public static class ChoiceAlertParams extends AlertController.AlertParams {
		public int[] checkedItems;

		public ChoiceAlertParams(Context context) {
			super(context);
		}

		/**
		 * Rows whose view is not a NewStatusView are left untouched; every other row gets true or
		 * false, so a recycled view loses the flag of the position it showed before.
		 */
		private void updateItemState(View view, int position) {
			if (!(view instanceof NewStatusView)) {
				return;
			}
			boolean newStatus = isCheckedPosition(position);
			((NewStatusView) view).setNewStatus(newStatus);
		}

		/**
		 * Linear scan: with checkedItems {2, 5}, position 5 matches the second entry and returns
		 * true, position 3 returns false; duplicates are harmless.
		 */
		private boolean isCheckedPosition(int position) {
			if (checkedItems == null) {
				return false;
			}

			for (int i : checkedItems) {
				if (i == position) {
					return true;
				}
			}

			return false;
		}

		public static void applyItemState(ChoiceAlertParams params, View view,
			int position) {
			params.updateItemState(view, position);
		}

		@Override
		public ArrayAdapter<CharSequence> createMultiChoiceAdapter(
			final AlertController.RecycleListView listView) {
			return new ArrayAdapter<CharSequence>(context,
				R.layout.preference_dialog_select_item_multi_choice,
				R.id.text1, items) {
				@Override
				public View getView(int position, View convertView,
					ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					// This only ever checks a row; a position whose state is false is not
					// unchecked here and keeps whatever the list view already holds.
					if (itemCheckedStates != null && itemCheckedStates[position]) {
						listView.setItemChecked(position, true);
					}

					// Runs after super.getView so the flag lands on the view actually returned,
					// including a reused convertView.
					ChoiceAlertParams
						.applyItemState(ChoiceAlertParams.this, view, position);
					return view;
				}
			};
		}

		@Override
		public android.widget.CursorAdapter createMultiChoiceCursorAdapter(
			final AlertController.RecycleListView listView) {
			return new CursorAdapter(context, cursor, false) {
				private final int labelIndex;
				private final int valueIndex;
				{
					// Column indexes are resolved once when the adapter is built;
					// getColumnIndexOrThrow throws IllegalArgumentException if labelColumn or
					// isCheckedColumn is missing, so creation fails instead of binding.
					final Cursor cursor = getCursor();
					labelIndex = cursor.getColumnIndexOrThrow(labelColumn);
					valueIndex = cursor.getColumnIndexOrThrow(isCheckedColumn);
				}

				@Override
				public void bindView(View view, Context context, Cursor cursor) {
					// The cast needs the text1 view in the inflated multi-choice layout to be a
					// CheckedTextView, or it throws ClassCastException.
					CheckedTextView text = (CheckedTextView) view
						.findViewById(R.id.text1);
					text.setText(cursor.getString(labelIndex));
					// Only the integer 1 counts as checked; 0, 2 or any other value leaves the row
					// unchecked.
					listView.setItemChecked(
						cursor.getPosition(),
						cursor.getInt(valueIndex) == 1 ? true
							: false);
					ChoiceAlertParams.applyItemState(ChoiceAlertParams.this,
						view, cursor.getPosition());
				}

				@Override
				public View newView(Context context, Cursor cursor,
					ViewGroup parent) {
					return inflater.inflate(
						R.layout.preference_dialog_select_item_multi_choice,
						parent, false);
				}
			};
		}

		@Override
		public ArrayAdapter<CharSequence> createSimpleAdapter() {
			return new ArrayAdapter<CharSequence>(context,
				R.layout.preference_dialog_select_item_simple, R.id.text1, items) {
				@Override
				public View getView(int position, View convertView,
					ViewGroup parent) {
					View view = super.getView(position, convertView, parent);

					ChoiceAlertParams
						.applyItemState(ChoiceAlertParams.this, view, position);
					return view;
				}
			};
		}

		@Override
		public SimpleCursorAdapter createSimpleCursorAdapter() {
			// Unlike the other factories this one uses the dialog_select_item layout, mapping only
			// labelColumn onto text1.
			return new SimpleCursorAdapter(context, R.layout.dialog_select_item,
				cursor, new String[] { labelColumn },
				new int[] { R.id.text1 }) {
				@Override
				public void bindView(View view, Context context, Cursor cursor) {
					// The default binding fills the label first; the flag is applied afterwards.
					super.bindView(view, context, cursor);
					ChoiceAlertParams.applyItemState(ChoiceAlertParams.this,
						view, cursor.getPosition());
				}
			};
		}

		@Override
		public ArrayAdapter<CharSequence> createSingleChoiceAdapter() {
			return new ArrayAdapter<CharSequence>(context,
				R.layout.preference_dialog_select_item_single_choice, R.id.text1, items) {
				@Override
				public View getView(int position, View convertView,
					ViewGroup parent) {
					View view = super.getView(position, convertView, parent);

					ChoiceAlertParams
						.applyItemState(ChoiceAlertParams.this, view, position);
					return view;
				}
			};
		}

		@Override
		public SimpleCursorAdapter createSingleChoiceCursorAdapter() {
			return new SimpleCursorAdapter(context,
				R.layout.preference_dialog_select_item_single_choice, cursor,
				new String[] { labelColumn },
				new int[] { R.id.text1 }) {
				@Override
				public void bindView(View view, Context context, Cursor cursor) {
					super.bindView(view, context, cursor);
					ChoiceAlertParams.applyItemState(ChoiceAlertParams.this,
						view, cursor.getPosition());
				}
			};
		}
	}

	public ChoiceDialogBuilder(Context context) {
		super(context);
	}

	/**
	 * Ignored unless the params are a ChoiceAlertParams, which createParams supplies. The array is
	 * stored by reference, so later edits to it affect rows bound after the edit.
	 */
	public ChoiceDialogBuilder setCheckedItems(int[] checkedItems) {
		if (params instanceof ChoiceAlertParams) {
			((ChoiceAlertParams) params).checkedItems = checkedItems;
		}
		return this;
	}

	@Override
	public AlertDialog create() {
		// The dialog is always built with the context-only constructor; apply then copies the
		// collected params into it.
		AlertDialog dialog = new ChoiceDialog(params.context);
		apply(dialog);
		return dialog;
	}

	@Override
	public AlertController.AlertParams createParams(Context context) {
		return new ChoiceAlertParams(context);
	}
}
