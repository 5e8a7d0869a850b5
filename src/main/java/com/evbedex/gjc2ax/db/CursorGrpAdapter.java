/*
 * Wraps an Android Cursor as a Grp of read-only fields, one CursorFd per column, each reading the
 * cursor's current row on every access instead of holding a copied value. The constructor builds
 * the fields from the cursor's column names. A same-named field of an optional template Grp can
 * supply each field's format, scale and length. Fields reach the cursor through their HasCursor
 * owner, so after setCursor swaps in another cursor with the same column count, the existing
 * fields read from the new one.
 */
package com.evbedex.gjc2ax.db;

import android.database.Cursor;

import com.evbedex.gjc2ax.HasCursor;
import com.evbedex.gjc2sx.Disposable;
import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.dbx.HasAppContext;
import com.evbedex.gjc2sx.helpersx.DisposableDefaultGrp;
import com.evbedex.gjc2sx.text.AbstractFdFormat;

import java.math.BigDecimal;
import java.text.ParseException;

@SuppressWarnings("serial")
public class CursorGrpAdapter extends DisposableDefaultGrp  implements Disposable, HasCursor,HasAppContext {
	
	protected AppContext ac=null;
	protected Cursor cursor=null;

	public CursorGrpAdapter(AppContext ac,Cursor cursor,Grp likeThisGrp) {
		this.cursor=cursor;
		this.ac=ac;
		for (int columnIndex=0;columnIndex<cursor.getColumnCount();columnIndex++) {
			String fdName=cursor.getColumnName(columnIndex);
			// A field takes its settings from the template's field of the same name only when a
			// template Grp is given.
			Fd fd=this.createFd(columnIndex,fdName,likeThisGrp==null?null:likeThisGrp.fd(fdName));
			this.add(fd);
		}
	}

	/**
	 * Protected so that subclasses can build a different Fd for each column.
	 */
	protected Fd createFd(int columnIndex,String fdName,Fd likeThisFd) {
		return new CursorFd(ac,this, columnIndex, fdName, likeThisFd);
	}

	public void dispose() throws Exception {
		this.cursor=null;
		this.ac=null;
		super.dispose();
	}

	public AppContext  getAC() {
		return ac;
	}

	public Cursor getCursor() {
		return cursor;
	}
	
	public void setCursor(Cursor cursor) {
		// Only the column count is compared, not names or order, and a null on either side skips
		// the check, so passing null clears the cursor.
		if (null != this.cursor
				&& null != cursor
				&& this.cursor.getColumnCount()!=cursor.getColumnCount()) {
			throw new RuntimeException("CursorGrpAdapter.setCursor: cursor isn't valid");
		}
		this.cursor = cursor;
	}
	
	@SuppressWarnings("serial")
	public static class CursorFd implements Fd,Disposable {

		protected HasCursor cursorGrp=null;
		protected int columnIndex=-1;
		protected String name=null;
		protected int len=-1;
		protected AbstractFdFormat fdType=null;
		private Integer scale=null;

		public CursorFd(AppContext ac, HasCursor cursorGrp, int columnIndex,
				String name, Fd likeThisFd) {
			this.cursorGrp = cursorGrp;
			this.columnIndex = columnIndex;
			this.name = name;
			// With no template, the type defaults to the context's character format and the scale
			// to 0. Otherwise the template's "type" and "scale" client properties are cast and
			// used as they are.
			this.fdType = (AbstractFdFormat) (likeThisFd==null?ac.getTextUtx().getCharFormat():likeThisFd.getClientProperty("type"));
			this.scale=likeThisFd==null?new Integer(0):(Integer) likeThisFd.getClientProperty("scale");
			// A length of -1 means no length was taken from a template.
			this.len = likeThisFd==null?-1:likeThisFd.length();
		}

		public void dispose() throws Exception {
			this.cursorGrp = null;
			this.columnIndex = -1;
			this.name = null;
			this.fdType = null;
			this.scale=null;
		}

		/**
		 * Only these four keys are answered: "ALIGNMENT" always gives left and "POS" always gives
		 * null. Any other key, "scale" included, throws.
		 */
		public Object getClientProperty(Object key) {
			Object res=null;
			if ("type".equals(key)) {
				res=this.fdType;
			}
			else if ("humanPresentableName".equals(key)) {
				res=this.name;
			}
			else if ("ALIGNMENT".equals(key)) {
				res="LEFT_ALIGNMENT";
			}
			else if ("POS".equals(key)) {
				res=null;
			}
			else {
				throw new RuntimeException("CursorGrpAdapter.getClientProperty("+key+"): isn't supported");
			}
			return res;
		}

		public String getName() {
			return name;
		}

		public BigDecimal getNumber() {
			// Scale 0 reads the column as a long, so fractions are dropped; any other scale reads
			// a double and rounds half up, e.g. 2.345 at scale 2 gives 2.35. Without a scale the
			// double is kept as read.
			BigDecimal res=new BigDecimal(this.scale!=null && this.scale.intValue()==0?
					this.cursorGrp.getCursor().getLong(this.columnIndex):
					this.cursorGrp.getCursor().getDouble(this.columnIndex));

            if (this.scale!=null && this.scale.intValue()!=0) {
            	res=res.setScale(this.scale.intValue(),BigDecimal.ROUND_HALF_UP);
            }
 			return res;
		}

		public Object getValue() {
			String res=null;
			// Numeric-typed fields go through getNumber, so the scale's rounding applies before
			// formatting. All other types return the column's raw string.
			if (this.fdType!=null && this.fdType.equals(AbstractFdFormat.TYPE_N)) {
				res=this.fdType.format(this.getNumber());
			}
			else {
				res=this.cursorGrp.getCursor().getString(this.columnIndex);
			}
			// A SQL NULL read as a string comes back null and is turned into "", so toString
			// always yields a string.
			if (res==null) {
				res="";
			}
			return res;
		}

		public String toString() {
			return (String) this.getValue();
		}

		public int length() {
			return len;
		}

		/**
		 * Every mutating or listener entry point throws, which keeps the field read-only.
		 */
		public void notifyUpdListener() {
			throw new RuntimeException("CursorGrpAdapter.CursorFd.method: isn't supported");
		}

		public Object parseObject(String source) throws ParseException {
			throw new RuntimeException("CursorGrpAdapter.CursorFd.method: isn't supported");
		}

		public void putClientProperty(Object key, Object value) {
			throw new RuntimeException("CursorGrpAdapter.CursorFd.method: isn't supported");
		}

		public void setValue(Object newValue) {
			throw new RuntimeException("CursorGrpAdapter.CursorFd.method: isn't supported");
		}
		
	}
}
