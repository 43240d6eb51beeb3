/*
 * Checks how ScoreStore ranks scores and repairs a partly written record store, each test on a
 * fresh emulator whose store starts with the five default entries. table() renders lines as one
 * string.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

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
        // 70 enters third and pushes 小五 20 out; 60 then goes below its equal 老三 60 and 老四 40
        // drops.
        store.insertScore("甲", 70);
        assertEquals("[老大   100, 老二   80, 甲   70, 老三   60, 老四   40]", table());
        store.insertScore("乙", 60);
        assertEquals("[老大   100, 老二   80, 甲   70, 老三   60, 乙   60]", table());
    }

    @Test
    public void aScoreAboveNoneLeavesTheTable() {
        // 20 only ties the lowest and is not kept.
        store.insertScore("甲", 20);
        assertEquals("[老大   100, 老二   80, 老三   60, 老四   40, 小五   20]", table());
    }

    @Test
    public void aStoreNotHoldingFiveIsWrittenAnewAsFive() throws Exception {
        // a write cut short left three records
        RecordStore partial = RecordStore.openRecordStore("partial", true);
        for (int i = 0; i < 3; i++) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(bytes);
            // Each record is an int score followed by a UTF name.
            data.writeInt(90 - 20 * i);
            data.writeUTF("ABC".substring(i, i + 1));
            partial.addRecord(bytes.toByteArray(), 0, bytes.size());
        }
        partial.closeRecordStore();
        store = new ScoreStore("partial");
        // The three records are kept and the last two default entries fill the table to five.
        assertEquals("[A   90, B   70, C   50, 老四   40, 小五   20]", table());
        store.openStore();
        store.deleteRecord(5);
        store.closeStore();
        // With a record removed the insert still yields five entries, 70 going below B's equal 70.
        store.insertScore("甲", 70);
        assertEquals("[A   90, B   70, 甲   70, C   50, 老四   40]", table());
    }
}
