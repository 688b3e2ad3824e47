/*
 * Loads one gl_accountbook record with BusinessDataServiceHelper.loadSingle and copies its ids,
 * flags and enable value into plain fields, giving callers a Serializable snapshot instead of a
 * dynamic object. Three constructors find the book by org and book-type numbers, by org and
 * book-type ids, or by the book id, and each passes the loaded object to initVal. If nothing is
 * found the constructor returns early, leaving every long at 0, the booleans false and the strings
 * null. Equality and hashing use only id.
 */
package kd.fi.fr.dto;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 账簿基础信息
 *
 */
public class AccountBookInfo implements Serializable {

	private static final long serialVersionUID = -6715316948013204244L;

	private long id;
	private long org;
	private long bookstype;
	private String bookstypeNum;
	private long basecurrency;
	private long periodtype;
	private long startperiod;
	private long curperiod;
	private long exratetable;
	private long accounttable;
	private long cashinitperiod;
	private long accountingsys;
	private boolean isendinit;
	private String enable;
	private boolean isbizunit;

	/**
	 * Property list shared by every load; initVal reads each listed reference through its .id
	 * subproperty and bookstype also through .number.
	 */
	private static final String selectFields = "org,bookstype,bookstype.number,basecurrency,periodtype,startperiod,curperiod,exratetable,accounttable,cashinitperiod,isendinit,enable,isbizunit,accountingsys";

	/**
	 * Both filters must hold, so the book is found only when the org number and the book-type
	 * number match the same record.
	 */
	public AccountBookInfo(String orgNum, String booktypeNum) {
		QFilter qorg = new QFilter("org.number", "=", orgNum);
		QFilter qbooktype = new QFilter("bookstype.number", "=", booktypeNum);
		DynamicObject obj = BusinessDataServiceHelper.loadSingle("gl_accountbook", selectFields,
				new QFilter[] { qorg, qbooktype });

		// With no matching book the object stays at default values, so callers can test getId() ==
		// 0 to detect a miss.
		if (obj == null) {
			return;
		}
		this.initVal(obj);
	}

	public AccountBookInfo(long orgId, long bookTypeId) {
		QFilter qorg = new QFilter("org", "=", orgId);
		QFilter qbooktype = new QFilter("bookstype", "=", bookTypeId);
		DynamicObject obj = BusinessDataServiceHelper.loadSingle("gl_accountbook", selectFields,
				new QFilter[] { qorg, qbooktype });

		if (obj == null) {
			return;
		}
		this.initVal(obj);
	}

	/**
	 * Copies the loaded record into fields, reading references by their ids rather than keeping
	 * the dynamic objects.
	 */
	private void initVal(DynamicObject obj) {
		this.id = obj.getLong("id");
		this.org = obj.getLong("org.id");
		this.bookstype = obj.getLong("bookstype.id");
		this.bookstypeNum = obj.getString("bookstype.number");
		this.accounttable = obj.getLong("accounttable.id");
		this.basecurrency = obj.getLong("basecurrency.id");
		this.periodtype = obj.getLong("periodtype.id");
		this.startperiod = obj.getLong("startperiod.id");
		this.curperiod = obj.getLong("curperiod.id");
		this.exratetable = obj.getLong("exratetable.id");
		this.cashinitperiod = obj.getLong("cashinitperiod.id");
		this.accountingsys = obj.getLong("accountingsys.id");
		this.isendinit = obj.getBoolean("isendinit");
		this.isbizunit = obj.getBoolean("isbizunit");
		this.enable = obj.getString("enable");
	}

	/**
	 * Loads by primary key instead of by org and book type, using the same field list.
	 */
	public AccountBookInfo(long bookId) {
		DynamicObject obj = BusinessDataServiceHelper.loadSingle(bookId, "gl_accountbook", selectFields);

		if (obj == null) {
			return;
		}
		this.initVal(obj);
	}

	public long getId() {
		return id;
	}

	public long getOrgId() {
		return org;
	}

	public long getBookTypeId() {
		return bookstype;
	}

	public String getBookTypeNum() {
		return bookstypeNum;
	}

	public long getBaseCurrencyId() {
		return basecurrency;
	}

	public long getPeriodTypeId() {
		return periodtype;
	}

	public long getStartPeriodId() {
		return startperiod;
	}

	public long getCurPeriodId() {
		return curperiod;
	}

	/**
	 * 获取会计期间ID
	 * 
	 * @param openedPeriodId
	 *            已打开的会计期间
	 */
	public long getCurPeriodId(long openedPeriodId) {
		// A positive opened period wins; for example 1001 is returned as is, while 0 or -1 falls
		// back to the book's current period.
		if (openedPeriodId > 0) {
			return openedPeriodId;
		}
		return this.curperiod;
	}

	public long getExrateTableId() {
		return exratetable;
	}

	public long getAccountTableId() {
		return accounttable;
	}

	public long getCashinitPeriodId() {
		return cashinitperiod;
	}

	public long getAccountingsysId() {
		return accountingsys;
	}

	public boolean isIsendinit() {
		return isendinit;
	}

	public String getEnable() {
		return enable;
	}

	public boolean isIsbizunit() {
		return isbizunit;
	}

	@Override
	public int hashCode() {
		// Hashes id alone to stay consistent with equals; every instance whose load found nothing
		// has id 0 and shares one hash.
		return Long.hashCode(id);
	}

	@Override
	public boolean equals(Object obj) {
		// Only ids are compared, so two instances that both failed to load are equal to each
		// other.
		if (obj instanceof AccountBookInfo) {
			return this.id == ((AccountBookInfo) obj).getId();
		}
		return false;
	}

	@Override
	public String toString() {
		// The text omits bookstypeNum, accountingsys and isbizunit.
		return "id:" + this.id + ";org:" + org + ";bookstype:" + bookstype + ";basecurrency:" + basecurrency
				+ ";periodtype:" + periodtype + ";startperiod:" + startperiod + ";curperiod:" + curperiod
				+ ";accounttable:" + accounttable + ";exratetable:" + exratetable + ";cashinitperiod:" + cashinitperiod
				+ ";isendinit:" + isendinit + ";enable:" + enable;
	}
}
