package app.ui;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ScoreStoreTest {
    ScoreStore store;

    @Before
    public void start() throws Exception {
        Phone.start();
        store = new ScoreStore("rules");
    }

    String table() {
        store.formatLines();
        return Arrays.asList(store.lines).toString();
    }

    @Test
    public void aScoreGoesBelowItsEqualAndTheLastDropsOut() {
        store.insertScore("甲", 70);
        assertEquals("[老大   100, 老二   80, 甲   70, 老三   60, 老四   40]", table());
        store.insertScore("乙", 60);
        assertEquals("[老大   100, 老二   80, 甲   70, 老三   60, 乙   60]", table());
    }

    @Test
    public void aScoreAboveNoneLeavesTheTable() {
        store.insertScore("甲", 20);
        assertEquals("[老大   100, 老二   80, 老三   60, 老四   40, 小五   20]", table());
    }
}
