/*
 * Tests two cached lookups of AsstactTypeUtil. The first reads a boolean parameter of an org from
 * the bos_sysparameter record of app GL_APP and falls back to a default when the name is absent.
 * The second finds the account book of an org and book type. Both return earlier answers after the
 * stored data changes or the store is cleared.
 */
package kd.fi.fr.utils;

import static kd.fi.fr.Fixture.id;
import static kd.fi.fr.Fixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.cache.AppCache;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.fr.Fixture;
import kd.fi.fr.dto.AccountBookInfo;

/** Jobs 16 and 17: an org's boolean parameter and its account book, both cached. */
class AsstactTypeUtilCacheTest {

    private static final String GL_APP = "83bfebc8000017ac";

    @BeforeEach
    void reset() {
        Fixture.reset();
    }

    @Test
    void booleanParameterOfAnOrgCachedLocally() {
        DynamicObject org = save("bos_org", "number", "ORG1");
        DynamicObject params = save("bos_sysparameter", "appid", GL_APP, "org", org, "currorg", true);

        assertTrue(AsstactTypeUtil.getBooleanParam("currorg", id(org), false));
        // A parameter name that is absent returns the default that was passed in.
        assertTrue(AsstactTypeUtil.getBooleanParam("other", id(org), true));
        assertFalse(AsstactTypeUtil.getBooleanParam("other", id(org), false));

        params.set("currorg", false);
        SaveServiceHelper.save(new DynamicObject[] {params});
        // Still true after the saved value changed to false, because the first answer is kept in a
        // local cache.
        assertTrue(AsstactTypeUtil.getBooleanParam("currorg", id(org), false));
    }

    @Test
    void bookOfAnOrgAndBookTypeCachedPerThreadAndShared() {
        DynamicObject org = save("bos_org", "number", "ORG1");
        DynamicObject bookType = save("bd_accountbookstype", "number", "01");
        DynamicObject book = save("gl_accountbook", "org", org, "bookstype", bookType);

        AccountBookInfo found = AsstactTypeUtil.getBookFromAccSys(id(org), id(bookType));

        assertEquals(id(book).longValue(), found.getId());
        // The book id is also shared through the fr AppCache under the key book_orgId-bookTypeId.
        assertEquals(String.valueOf(id(book)),
            AppCache.get("fr").get("book_" + id(org) + "-" + id(bookType), String.class));
        MemoryStore.clear();
        // The same object comes back after MemoryStore.clear, so it is served from a cache and not
        // queried again.
        assertSame(found, AsstactTypeUtil.getBookFromAccSys(id(org), id(bookType)));
        // A book type with no book gives null.
        assertNull(AsstactTypeUtil.getBookFromAccSys(id(org), id(bookType) + 1));
    }
}
