/*
 * Static lookups over general-ledger account books, exchange rates, account subjects and cash-flow
 * items, mostly built as QFilter conditions passed to the platform query and business-data
 * helpers. Most book lookups select the gl_accountbook row matching an organization and a book
 * type. getAccountBookType and getCurrencyAndExRateTabByOrg first resolve the organization's main
 * book type and then reuse those lookups. The class keeps no mutable state; its only fields are
 * two fixed filters used to find the organization in the default structure view. Missing rows are
 * reported through sentinels that callers must check: null, 0, false or an empty map, depending on
 * the method.
 */
package kd.fi.fr.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.fi.bd.rate.ExchangeRate;
import kd.fi.bd.rate.RateServiceHelper;
import kd.fi.bd.rate.RateType;

public class AccountBookUtil {
    /**
     * Both filters are combined in getAccountingOrgWhenNew to pick the bos_org_structure row of
     * the structure view numbered "10" that is marked default. They are shared static instances
     * reused on every call.
     */
    private static final QFilter viewNumberFilter = new QFilter("view.number", "=", "10");
    private static final QFilter defaultViewFilter = new QFilter("view.isdefault", "=", true);


    /**
     * Collects the book type id of each enabled book of the organization, in the order the query
     * returns them. Rows without a book type are skipped and repeated ids are kept, so an empty
     * list means the organization has no enabled book with a type.
     */
    public static List<Long> getAllAccountBookType(Long orgId) {
        List<Long> allBookTypeId=new ArrayList<Long>(4);
        QFilter[] qFilters = new QFilter[]{
                new QFilter("org", QCP.equals, orgId),
                new QFilter("enable", QCP.equals, "1")
        };
        String selectField = "bookstype.id";
        DynamicObjectCollection bookTypes = QueryServiceHelper.query("gl_accountbook", selectField, qFilters);
        for (DynamicObject dyo : bookTypes) {
            Object bookTmp = dyo.get("bookstype.id");
            if (bookTmp!=null){
                Long bookTypeId =(Long) bookTmp;
                allBookTypeId.add(bookTypeId);
            }

        }
        return allBookTypeId;

    }

    /**
     * Returns the main book type of the organization, or the first enabled book type when there is none.
     *
     * @param orgId
     * @return bookType
     */
    public static long getAccountBookType(Long orgId) {
        // A result of 0 marks "no matching book", which is why the fallback only runs then. When
        // neither query finds a row, the fallback's own 0 is returned, so callers must treat 0 as
        // no book type.
        long mainAccountBookType = getMainAccountBookType(orgId);
        if (mainAccountBookType != 0) {
            return mainAccountBookType;
        }
        return getFirstAccountBookType(orgId);
    }

    /**
     * Gathers the distinct ids of organizations owning at least one enabled book. The HashSet
     * drops duplicates when an organization has several books, so the returned list follows the
     * set's iteration order rather than the query order.
     */
    public static List<Long> getAllOrgId(){
        List<Long>orgIdList=new ArrayList<Long>(16);
        Set<Long> allOrgIdSet=new HashSet<Long>();
        QFilter[] qFilters = new QFilter[]{
                new QFilter("enable", QCP.equals, "1")
        };
        String selectField = "bookstype.id, org.id";
        DynamicObjectCollection books = QueryServiceHelper.query("gl_accountbook", selectField, qFilters);
        for (DynamicObject dyo : books) {
            String orgIdStr = dyo.getString("org.id");
            if (orgIdStr!=null){
                Long orgId=Long.valueOf(orgIdStr);
                allOrgIdSet.add(orgId);
            }
        }

        Iterator<Long> orgIdIterator=allOrgIdSet.iterator();
        while (orgIdIterator.hasNext()){
            orgIdList.add(orgIdIterator.next());
        }
        return orgIdList;
    }

    /**
     * Returns the account table of the book for the organization and book type. Null comes back
     * when no book matches or the stored value is not a Long. No enable filter is applied here, so
     * a disabled book also matches.
     */
    public static Long getAccountTable(Long orgId,Long bookTypeId){

        QFilter[] qFilters = new QFilter[]{
                new QFilter("org", QCP.equals, orgId),
                new QFilter("bookstype", QCP.equals, bookTypeId)
        };
        String selectField = "accounttable";
        DynamicObject accountTable = QueryServiceHelper.queryOne("gl_accountbook", selectField, qFilters);
        if (accountTable==null){
            return null;
        }
        Object accountTableTmp = accountTable.get(selectField);
        if (accountTableTmp instanceof Long){
            return (Long) accountTableTmp;
        }else {
            return null;
        }
    }

    /**
     * Resolves the book's own id from organization and book type with the same filters as
     * getAccountTable. It returns null when no book matches or the id is not a Long.
     */
    public static Long getAccountBook(Long orgId,Long bookTypeId){

        QFilter[] qFilters = new QFilter[]{
                new QFilter("org", QCP.equals, orgId),
                new QFilter("bookstype", QCP.equals, bookTypeId)
        };
        String selectField = "id";
        DynamicObject accountBook = QueryServiceHelper.queryOne("gl_accountbook", selectField, qFilters);
        if (accountBook==null){
            return null;
        }
        Object accountBookTmp = accountBook.get(selectField);
        if (accountBookTmp instanceof Long){
            return (Long) accountBookTmp;
        }else {
            return null;
        }
    }

    /**
     * Returns the first enabled book type of the organization, 0 when there is none.
     *
     * @param orgId
     * @return bookType
     */
    private static long getFirstAccountBookType(Long orgId) {
        // queryOne is given no ordering, so "first" means the first matching row the query
        // returns, not a particular book type.
        QFilter[] qFilters = new QFilter[]{
                new QFilter("org", QCP.equals, orgId),
                new QFilter("enable", QCP.equals, "1")
        };
        String selectField = "bookstype.id";
        DynamicObject firstBookType = QueryServiceHelper.queryOne("gl_accountbook", selectField, qFilters);
        if (firstBookType == null) {
            return 0L;
        }
        return firstBookType.getLong("bookstype.id");
    }

    /**
     * Returns the enabled main book type of the organization, 0 when there is none.
     *
     * @param orgId
     * @return
     */
    public static long getMainAccountBookType(Long orgId) {
        // Only book types whose accounttype is "1" match. Requiring enable means a disabled book
        // of that type yields 0, and getAccountBookType then falls back to any enabled book.
        QFilter[] qFilters = new QFilter[]{
                new QFilter("org", QCP.equals, orgId),
                new QFilter("bookstype.accounttype", QCP.equals, "1"),
                new QFilter("enable", QCP.equals, "1")
        };
        String selectField = "bookstype.id";
        DynamicObject mainBook = QueryServiceHelper.queryOne("gl_accountbook", selectField, qFilters);
        if (mainBook == null) {
            return 0L;
        }
        return mainBook.getLong("bookstype.id");
    }


    /**
     * bookId is compared with the bookstype field, as in the other lookups keyed by organization
     * and book type. The keys "baseCurrency" and "exratetable" are present only when a book is
     * found; otherwise the map is returned empty, so callers must check for missing keys.
     */
    public static Map<String, Long> getBaseCurrencyAndExRateTableWithBook(Long orgId, Long bookId) {
        Map<String, Long> bookInfo = new HashMap<String, Long>(2);
        QFilter[] qFilters = new QFilter[]{
                new QFilter("org", QCP.equals, orgId),
                new QFilter("bookstype", QCP.equals, bookId)
        };
        String selectField = "basecurrency,exratetable";
        DynamicObject bookInfoObj = QueryServiceHelper.queryOne("gl_accountbook", selectField, qFilters);
        if (bookInfoObj == null) {
            return bookInfo;
        }
        bookInfo.put("baseCurrency", bookInfoObj.getLong("basecurrency"));
        bookInfo.put("exratetable", bookInfoObj.getLong("exratetable"));
        return bookInfo;
    }

    /**
     * Single-entry map under "periodType" holding the book's period type id. It is empty when no
     * book of that organization and type exists.
     */
    public static Map<String, Long> getPriodWithBook(Long orgId, Long bookId) {
        Map<String, Long> bookInfo = new HashMap<String, Long>(2);
        QFilter[] qFilters = new QFilter[]{
                new QFilter("org", QCP.equals, orgId),
                new QFilter("bookstype", QCP.equals, bookId)
        };
        String selectField = "periodtype";
        DynamicObject bookInfoObj = QueryServiceHelper.queryOne("gl_accountbook", selectField, qFilters);
        if (bookInfoObj == null) {
            return bookInfo;
        }
        bookInfo.put("periodType", bookInfoObj.getLong("periodtype"));
        return bookInfo;
    }

    /**
     * Same shape as getPriodWithBook, but the one key is "currentPeriod" and holds the book's
     * current period id.
     */
    public static Map<String, Long> getCurPriodWithBook(Long orgId, Long bookId) {
        Map<String, Long> bookInfo = new HashMap<String, Long>(2);
        QFilter[] qFilters = new QFilter[]{
                new QFilter("org", QCP.equals, orgId),
                new QFilter("bookstype", QCP.equals, bookId)
        };
        String selectField = "curperiod";
        DynamicObject bookInfoObj = QueryServiceHelper.queryOne("gl_accountbook", selectField, qFilters);
        if (bookInfoObj == null) {
            return bookInfo;
        }
        bookInfo.put("currentPeriod", bookInfoObj.getLong("curperiod"));
        return bookInfo;
    }

    /*
     * Keys of both inner maps are "orgId_bookTypeId".
     * */
    public static Map<String, Map<String, Object>> getAllPeriodWithBook(Set<Long> orgIds, Set<Long> bookIds) {
        // The outer map always carries the two keys "bookInfo" and "dateInfo", even when no book
        // matches, so both inner maps can be read without null checks.
        Map<String, Map<String, Object>> allbookInfo = new HashMap<String, Map<String, Object>>(50);
        Map<String, Object> periodInfo = new HashMap<String, Object>(50);
        Map<String, Object> bookInfo = new HashMap<String, Object>(50);
        QFilter[] qFilters = new QFilter[]{
                new QFilter("org", QCP.in, orgIds),
                new QFilter("bookstype", QCP.in, bookIds)
        };
        String selectField = "org,bookstype,periodtype,curperiod";
        DynamicObjectCollection bookInfoObjs = QueryServiceHelper.query("gl_accountbook", selectField, qFilters);
        if (bookInfoObjs == null || bookInfoObjs.isEmpty()) {
            allbookInfo.put("bookInfo", bookInfo);
            allbookInfo.put("dateInfo", periodInfo);
            return allbookInfo;
        }

        for (DynamicObject bookInfoObj : bookInfoObjs) {
            Long org = bookInfoObj.getLong("org");
            Long bookstype = bookInfoObj.getLong("bookstype");
            // Example: org 100 with book type 7 gives key "100_7". If two rows produce the same
            // key, the later row overwrites the earlier one in both maps.
            String uniqueId = String.valueOf(org) + "_" + String.valueOf(bookstype);
            bookInfo.put(uniqueId, bookInfoObj.getLong("periodtype"));
            periodInfo.put(uniqueId, bookInfoObj.getLong("curperiod"));
        }
        allbookInfo.put("bookInfo", bookInfo);

        // The current-period ids gathered above are converted by PeriodUtil into the value stored
        // under "dateInfo". On the empty path the empty period map is stored directly, without
        // this call.
        Map<String, Object> beginDateInfo = PeriodUtil.getAllPeriodBeginDate(periodInfo);
        allbookInfo.put("dateInfo", beginDateInfo);

        return allbookInfo;
    }


    /**
     * Only the main book type is consulted here, without the first-enabled-book fallback of
     * getAccountBookType. An organization with no enabled book of that type gets an empty map.
     */
    public static Map<String, Long> getCurrencyAndExRateTabByOrg(Long orgId) {
        long mainBookType = AccountBookUtil.getMainAccountBookType(orgId);
        if (mainBookType > 0) {
            return AccountBookUtil.getBaseCurrencyAndExRateTableWithBook(orgId, mainBookType);
        }
        return new HashMap<String, Long>(2);
    }


    /*
     * Latest enabled rate effective on or before the given date.
     * */
    public static BigDecimal getExchangeRate(Long rateTableId, Long surCurrency, Long dstCurrency, Date exRateDate) {

        // Equal currencies short-circuit to a rate of one without querying; this also covers both
        // ids being null.
        if (Objects.equals(surCurrency, dstCurrency)) {
            return BigDecimal.ONE;
        }
        List<QFilter> qFilters = new ArrayList<QFilter>(8);
        qFilters.add(new QFilter("exctable", QCP.equals, rateTableId));
        qFilters.add(new QFilter("orgcur", QCP.equals, surCurrency));
        qFilters.add(new QFilter("cur", QCP.equals, dstCurrency));
        qFilters.add(new QFilter("enable", QCP.equals, "1"));

        // With no date, no upper bound is set, and the most recently effective enabled rate is
        // taken.
        if (exRateDate != null) {
            qFilters.add(new QFilter("effectdate", QCP.less_equals, exRateDate));
        }
        String selectField = "excval";
        // Sorting by effective date descending and keeping one row picks the latest rate effective
        // on or before the date. For example, rates effective on days D1 and D2 with D1 < D2,
        // queried for a day between them, return the D1 rate.
        String orderBys = "effectdate desc";
        int top = 1;
        DynamicObjectCollection exRates = QueryServiceHelper.query("bd_exrate_tree", selectField, qFilters.toArray(new QFilter[qFilters.size()]), orderBys, top);
        // Null means no matching rate exists, distinct from the BigDecimal.ONE returned for equal
        // currencies. A stored value that is not a BigDecimal also yields null.
        if (exRates == null || exRates.size() == 0) {
            return null;
        }
        Object rateTmp = exRates.get(0).get("excval");
        if (rateTmp instanceof BigDecimal) {
            return (BigDecimal) rateTmp;
        }
        return null;
    }

    /**
     * @param rateTableId
     * @param surCurrency null returns null
     * @param dstCurrency null is treated as 0
     * @param exRateDate
     * @return
     */
    public static ExchangeRate getExchangeRateFromBd(Long rateTableId, Long surCurrency, Long dstCurrency, Date exRateDate) {
        // A null source currency returns null without calling the rate service.
        if (surCurrency == null) {
            return null;
        }
        if (dstCurrency == null) {
            dstCurrency = 0L;
        }

        // The rate service takes the currencies first and the table second, unlike this method's
        // parameter order.
        return RateServiceHelper.getExchangeRate(surCurrency, dstCurrency, rateTableId, exRateDate);
    }

    /**
     * Delegates straight to the rate service with the same argument order.
     */
    public static RateType getRateType(long surCurrency, long dstCurrency, Date exRateDate) {

        return RateServiceHelper.getRateType(surCurrency, dstCurrency, exRateDate);
    }


    /**
     * Reads one property of the book, -1 when the book does not exist.
     *
     * @param orgId
     * @param bookId
     * @param oneProp
     * @return
     */
    private static Long getOneProWithBook(Long orgId, Long bookId, String oneProp) {
        QFilter[] qFilters = new QFilter[]{
                new QFilter("org", QCP.equals, orgId),
                new QFilter("bookstype", QCP.equals, bookId)
        };
        DynamicObject book = QueryServiceHelper.queryOne("gl_accountbook", oneProp, qFilters);
        if (book == null) {
            return -1L;
        }
        return book.getLong(oneProp);
    }

    /****
     * Current org if it is an accounting org and the user has all-org permission,
     * otherwise the org of the default view, otherwise the first permitted org.
     *
     * @return org id
     */
    public static String getAccountingOrgWhenNew(Long userid, String appId, String entitiId) {

        // The current org comes from the request context, so the result depends on the caller's
        // session as well as on userid.
        long orgId = RequestContext.get().getOrgId();
        boolean isAccountingOrg = checkOrgFunction(orgId, "10");
        // One permission result drives both the all-org test and, when that fails, the list of
        // permitted orgs read below.
        HasPermOrgResult allPermOrgs = PermissionServiceHelper.getAllPermOrgs(userid, "10", appId, entitiId, "47156aff000000ac");
        boolean isHasAllOrgPerm = allPermOrgs.hasAllOrgPerm();
        if (isAccountingOrg && isHasAllOrgPerm) {
            // Ids are returned as strings; the concatenation converts the primitive long.
            return orgId + "";
        }

        if (isHasAllOrgPerm) {
            // With all-org permission but a current org that fails the function check, the org of
            // the default view row is used. Null is returned when no such row exists.
            DynamicObject bosorgItem = QueryServiceHelper.queryOne("bos_org_structure", "org", new QFilter[]{viewNumberFilter, defaultViewFilter});
            if (bosorgItem == null) {
                return null;
            }
            return bosorgItem.getString("org");
        }

        List<Long> hasPermOrgs = allPermOrgs.getHasPermOrgs();
        // Without all-org permission, a null or empty permitted list yields null. Otherwise the
        // first id, in the order the permission service gives, is returned.
        if (hasPermOrgs == null || hasPermOrgs.size() == 0) {
            return null;
        }
        return hasPermOrgs.get(0) + "";

    }

    /**
     * @param subjectId
     * @return
     */
    public static Long getUnitIdBasedAccountSubject(Long subjectId) {
        // Reads the subject through the cache-backed loader. It returns the measure unit only when
        // the loaded value is a Long, and null when the subject is missing or the value has
        // another type.
        QFilter[] qFilters = new QFilter[]{new QFilter("id", QCP.equals, subjectId)};
        String selectField = "measureunit";
        DynamicObject account = BusinessDataServiceHelper.loadSingleFromCache("bd_accountview", selectField, qFilters);
        if (account != null) {
            Object unitIdTmp = account.get("measureunit");
            if (unitIdTmp instanceof Long) {
                return (Long) unitIdTmp;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * @param newAccount
     * @return
     */
    public static Long getUnitIdBasedAccountSubject(DynamicObject newAccount) {
        // Same check as the id overload, applied to an already loaded subject, so no query is
        // made. A null subject yields null.
        if (newAccount != null) {
            Object unitIdTmp = newAccount.get("measureunit");
            if (unitIdTmp instanceof Long) {
                return (Long) unitIdTmp;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Answers whether the subject is flagged isqty. A missing subject and an unset flag both count
     * as false; any other value is unboxed as a Boolean.
     */
    public static boolean isAmountAccountSubject(Long subjectId) {
        QFilter[] qFilters = new QFilter[]{new QFilter("id", QCP.equals, subjectId)};
        String selectField = "isqty";
        DynamicObject qryResult = BusinessDataServiceHelper.loadSingleFromCache("bd_accountview", selectField, qFilters);

        if (qryResult == null) {

            return false;
        }
        Object isQtyTmp = qryResult.get(selectField);
        if (isQtyTmp == null) {
            return false;
        } else {
            return (boolean) isQtyTmp;
        }
    }


    /**
     * @param billid
     * @return
     */

    public static boolean isGenerateVoucher(Object billid) {

        // billid goes into an "in" filter, so it may be a single id or a collection of ids. The
        // result is true as soon as any tracker row has one of them as its source bill.
        QFilter filter = new QFilter("sourcebillid", QCP.in, billid);
        return QueryServiceHelper.exists("ai_daptracker", new QFilter[]{filter});
    }


    /**
     * Mirrors the filtering and ordering of getExchangeRate but returns the precision of the
     * selected rate. 0 stands both for equal currencies and for no matching rate.
     */
    public static int getExRatePrecision(Long rateTableId, Long surCurrency, Long dstCurrency, Date exRateDate) {

        if (Objects.equals(surCurrency, dstCurrency)) {
            return 0;
        }
        List<QFilter> qFilters = new ArrayList<QFilter>(8);
        qFilters.add(new QFilter("exctable", QCP.equals, rateTableId));
        qFilters.add(new QFilter("orgcur", QCP.equals, surCurrency));
        qFilters.add(new QFilter("cur", QCP.equals, dstCurrency));
        qFilters.add(new QFilter("enable", QCP.equals, "1"));

        if (exRateDate != null) {
            qFilters.add(new QFilter("effectdate", QCP.less_equals, exRateDate));
        }
        String selectField = "precision";
        String orderBys = "effectdate desc";
        int top = 1;
        DynamicObjectCollection exRates = QueryServiceHelper.query("bd_exrate_tree", selectField, qFilters.toArray(new QFilter[qFilters.size()]), orderBys, top);
        if (exRates == null || exRates.size() == 0) {
            return 0;
        }
        return exRates.get(0).getInt("precision");
    }


    /**
     * true when the account is not restricted to "nocurrency".
     * @param accountId
     * @return
     */
    public static boolean isSupportOtherCurrency(Long accountId){
        String selectField = "acctcurrency";
        QFilter[] qFilters=new QFilter[]{new QFilter("id", QCP.equals, accountId)};
        DynamicObject qryObj = QueryServiceHelper.queryOne("bd_accountview", selectField, qFilters);
        // A missing account and a null acctcurrency both answer false.
        if (qryObj == null){
            return false;
        }
        Object labelTmp=qryObj.get(selectField);
        if (labelTmp == null){
            return false;
        }
        String label=labelTmp.toString();
        return !StringUtils.equals(label,"nocurrency");
    }


    /**
     * @param orgId
     * @param orgFunction
     * @return
     */
    public static boolean checkOrgFunction(Long orgId, String orgFunction) {
        // Thin delegation to the org service; getAccountingOrgWhenNew uses it to test the current
        // org.
        return OrgUnitServiceHelper.checkOrgFunction(orgId, orgFunction);

    }


    /**
     * Maps each loaded account to a direction code: nocontrol 1, debit 2, credit 3. Accounts with
     * a blank direction get no entry, nor do ids that load nothing, so a missing key must not be
     * read as code 1.
     */
    public static Map<Long,Integer> getAccountDirection(Set<Long>accountIds) {
        Map<Long, Integer> accountDirections = new HashMap<Long,Integer>(50);
        String selectField = "accrualdirection";
        QFilter[] qFilters=new QFilter[]{new QFilter("id", QCP.in, accountIds)};
        DynamicObject[] accounts = BusinessDataServiceHelper.load("bd_accountview", selectField, qFilters);
        for (DynamicObject account : accounts) {
            String direction=account.getString("accrualdirection");
            Long accountId=(Long) account.getPkValue();
            if (org.apache.commons.lang3.StringUtils.isNotBlank(direction)){
                if ("nocontrol".equals(direction)){
                    accountDirections.put(accountId,1);
                }else if ("debit".equals(direction)){
                    accountDirections.put(accountId,2);
                }else if ("credit".equals(direction)){
                    accountDirections.put(accountId,3);
                }else {
                    // unknown values count as no control
                    accountDirections.put(accountId,1);
                }
            }
        }
        return accountDirections;
    }

    /**
     * Batch form of isSupportOtherCurrency. Each loaded account gets an entry, false when
     * acctcurrency is null, while ids that load nothing are absent from the map.
     */
    public static Map<Long,Boolean> isSupportOtherCurrency(Set<Long>accountIds) {
        Map<Long, Boolean> accountSupportCurrencys = new HashMap<Long,Boolean>(50);
        String selectField = "acctcurrency";
        QFilter[] qFilters=new QFilter[]{new QFilter("id", QCP.in, accountIds)};
        DynamicObject[] accounts = BusinessDataServiceHelper.load("bd_accountview", selectField, qFilters);
        for (DynamicObject account : accounts) {
            Long accountId=(Long) account.getPkValue();
            Object labelTmp=account.get(selectField);
            if (labelTmp == null){
                accountSupportCurrencys.put(accountId,false);
            }else {
                String label=labelTmp.toString();
                accountSupportCurrencys.put(accountId,!StringUtils.equals(label,"nocurrency"));
            }

        }
        return accountSupportCurrencys;
    }

    /**
     * Counts, per account, the check item entries marked isrequire; for example, entries flagged
     * true, false, true give 2. An account with no entries maps to 0. Ids not found are absent,
     * because the map is built from the cache loader's result keyed by primary key.
     */
    public static Map<Long,Integer> getAllCheckitementry(Set<Long>accountIds) {
        Map<Long, Integer> accountCheckitementrys = new HashMap<Long,Integer>(50);
        String selectField = "checkitementry, checkitementry.isrequire";
        Map<Object, DynamicObject> accounts = BusinessDataServiceHelper.loadFromCache("bd_accountview", selectField, new QFilter[]{new QFilter("id", QCP.in, accountIds)});
        for (Map.Entry<Object, DynamicObject> accountEntry : accounts.entrySet()) {
            Long accountId= (Long) accountEntry.getKey();
            DynamicObject account=accountEntry.getValue();
            DynamicObjectCollection dyos =  account.getDynamicObjectCollection("checkitementry");
            int isRequireCount = 0;
            for (DynamicObject dyo : dyos) {
                if (dyo.getBoolean("isrequire")){
                    isRequireCount++;
                }
            }
            accountCheckitementrys.put(accountId,isRequireCount);
        }
        return accountCheckitementrys;
    }

    /**
     * Same counting as getAllCheckitementry, applied to the assistentry rows of cash flow items.
     */
    public static Map<Long,Integer> getAllMaincfItemCheckitementry(Set<Long>maincfItemIds) {
        Map<Long, Integer> maincfItemCheckitementrys = new HashMap<Long,Integer>(50);
        String selectField = "assistentry, assistentry.isrequire";
        Map<Object, DynamicObject> maincfItems = BusinessDataServiceHelper.loadFromCache("gl_cashflowitem", selectField, new QFilter[]{new QFilter("id", QCP.in, maincfItemIds)});
        for (Map.Entry<Object, DynamicObject> maincfItemEntry : maincfItems.entrySet()) {
            Long maincfItemId= (Long) maincfItemEntry.getKey();
            DynamicObject maincfItem=maincfItemEntry.getValue();
            DynamicObjectCollection dyos =  maincfItem.getDynamicObjectCollection("assistentry");
            int isRequireCount = 0;
            for (DynamicObject dyo : dyos) {
                if (dyo.getBoolean("isrequire")){
                    isRequireCount++;
                }
            }
            maincfItemCheckitementrys.put(maincfItemId,isRequireCount);
        }
        return maincfItemCheckitementrys;
    }

}
