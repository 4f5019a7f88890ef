/*
 * Pins down how CommonUtils turns typed addresses into URLs, builds the short site badge and
 * removes repeated server areas.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.util;

import static org.junit.Assert.assertEquals;

import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ServerAreaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void typedAddressesBecomeUrlsAndSitesGetAShortBadge() {
        assertEquals("https://www.baidu.com/", CommonUtils.normalizeUrl(""));
        assertEquals("https://a.example.com", CommonUtils.normalizeUrl("https://a.example.com"));
        assertEquals("http://www.example.com", CommonUtils.normalizeUrl("www.example.com"));
        assertEquals("http://www.example.com", CommonUtils.normalizeUrl("example.com"));
        assertEquals("EXA", CommonUtils.getSiteAbbreviation("https://www.example.com", 3));
        assertEquals("QQ", CommonUtils.getSiteAbbreviation("www.qq", 3));
        assertEquals("T", CommonUtils.getSiteAbbreviation("http://t", 3));
    }

    @Test
    public void anAreaListedTwiceIsShownOnce() {
        List<ServerAreaData> areas = new ArrayList<>();
        for (String code : new String[]{"101", "102", "101"}) {
            ServerAreaData area = new ServerAreaData();
            area.setServerAreaCode(code);
            areas.add(area);
        }
        List<ServerAreaData> shown = CommonUtils.removeDuplicates(areas);
        assertEquals(2, shown.size());
        // The first copy of 101 keeps its place; keeping the last copy instead would give 102 then
        // 101.
        assertEquals("102", shown.get(1).getServerAreaCode());
    }
}
