/*
 * Queries a content provider described by an XML element and hands each result cursor to its child
 * variables. parse reads order, where, where_paras, columns and one ProviderVariable per variable
 * element, and in AUTO refresh mode may register a ProviderChangeObserver whose onChange calls
 * reload. update throttles calls by interval, rebuilds the uri, runs fetch and stamps
 * lastUpdateTime only when fetch succeeds. fetch also publishes the row count under contentName;
 * loadContent unregisters the observer.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.dravetra.launcher.theme.engine.core.content.BaseContent;
import com.dravetra.launcher.theme.engine.core.exception.ParseXMLException;

import java.util.Observable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProviderQueryContent extends BaseContent {

	public class ProviderChangeObserver extends ContentObserver {

		/**
		 * Creates a content observer.
		 *
		 * @param handler
		 *            The handler to run {@link #onChange} on, or null if none.
		 */
		public ProviderChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			// Because the observer is registered with descendants included, a change anywhere
			// under the observed uri triggers reload.
			reload();
		}
	}

	public String columns[];
	public String order;
	public String where;
	public String whereParams[];
	/**
	 * Wall-clock milliseconds of the last successful fetch.
	 */
	public long lastUpdateTime;
	public ProviderChangeObserver observer;

	@Override
	public void loadContent() {
		if (observer != null) {
			context.getContentResolver().unregisterContentObserver(observer);
		}
	}

	@Override
	public boolean fetch() {
		// No context or uri counts as success, so update still stamps the time.
		if (context == null || uri == null) {
			return true;
		}
		final ContentResolver resolver = context.getContentResolver();
		Cursor ret = null;
		int count = 0;
		boolean isSuc = false;
		try {
			ret = resolver.query(uri,
					columns, where, whereParams, order);
			if (ret != null) {
				count = ret.getCount();
				// Each listener receives the same cursor object in turn, before it is closed.
				for (Object l : listeners) {
					((ContentVariable) l).updateFromCursor(ret);
				}
			}
			// a query without a cursor also counts as done
			isSuc = true;
		} catch (Exception e) {
			// a failed query reports no success
		} finally {
			// The count is read before the listeners run, so it is still published when a listener
			// throws and fetch returns false.
			if (ret != null) {
				if (contentName != null) {
					ParameterContainer.setNumber(parseSource, contentName, count);
				}
				// The cursor is closed here, so listeners must not keep it after updateFromCursor.
				ret.close();
			}
		}
		return isSuc;
	}

	@Override
	public void initialize() {
		reload();
	}

	public ProviderQueryContent(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void parse(ParseContext p, Element ele) throws ParseXMLException {
		super.parse(p, ele);
		order = ele.getAttribute("order");
		where = ele.getAttribute("where");
		String wherepara = ele.getAttribute("where_paras");
		if (StringUtil.isNotEmpty(wherepara)) {
			// Splits on commas without trimming: "a, b" gives "a" and " b".
			whereParams = wherepara.split(",");
		}
		String columnstr = ele.getAttribute("columns");
		if (StringUtil.isNotEmpty(columnstr)) {
			columns = columnstr.split(",");
		}

		// getElementsByTagName matches every descendant variable element, not only direct
		// children.
		NodeList childParas = ele.getElementsByTagName("variable");
		if (childParas != null) {
			int len = childParas.getLength();

			for (int i = 0; i < len; i++) {
				Element elevar = (Element) childParas.item(i);

				ContentVariable var = new ProviderVariable();
				var.parse(p, elevar);
				listeners.add(var);
			}
		}

		String oburi = ele.getAttribute("oburi");
		boolean hasOB = false;
		// An oburi attribute is observed only in AUTO mode; without it, AUTO mode observes the uri
		// attribute, but only when there are no uri_paras.
		if (StringUtil.isNotEmpty(oburi)) {
			if (refreshMode == REFRESH_MODE.AUTO) {
				hasOB = true;
			}
		} else if (refreshMode == REFRESH_MODE.AUTO) {
			String uriparam = ele.getAttribute("uri_paras");
			if (StringUtil.isEmpty(uriparam)) {
				oburi = ele.getAttribute("uri");
				hasOB = true;
			}
		}

		if(hasOB){
			observer = new ProviderChangeObserver(handler);
			context.getContentResolver().registerContentObserver(Uri.parse(oburi), true, observer);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// With interval 5000 and the last success at t, a call at t+5000 returns early and one at
		// t+5001 proceeds.
		if (interval > 0) {
			long now = System.currentTimeMillis();
			if (now - lastUpdateTime <= interval) {
				return;
			}
		}
		// rebuild the uri before querying
		genUri();
		boolean isSuc = fetch();

		if (isSuc) {
			lastUpdateTime = System.currentTimeMillis();
		}
	}

}
