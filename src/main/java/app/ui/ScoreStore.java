package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps five name and score pairs, highest score first, in a record store. Array index i maps to
 * record id i + 1.
 */
public class ScoreStore {
    private RecordStore store = null;
    private String storeName = "";
    public String names[] = new String[5];
    public int scores[] = new int[5];
    public String lines[] = new String[5];

    /**
     * On an empty store, readRecords loads the defaults and writeRecords persists them, so the
     * store afterwards holds five records.
     */
    public ScoreStore(String name) {
        // only set the name of the record store
        storeName = name;
        // open the store to read from it... it will be created automatically
        openStore();
        // read the records, one...by...one...
        readRecords();
        // write the records back to the store
        writeRecords();
        // close, so we can open again later
        closeStore();
    }

    public void loadDefaults() {
        names[0] = "老大";
        names[1] = "老二";
        names[2] = "老三";
        names[3] = "老四";
        names[4] = "小五";
        scores[0] = 100;
        scores[1] = 80;
        scores[2] = 60;
        scores[3] = 40;
        scores[4] = 20;

    }

    public void openStore() {
        try {
            // set the record store
            store = RecordStore.openRecordStore(storeName, true);
        } catch (Exception e) {
            System.out.println("Error opening" + storeName + ":" + e.toString());
        }
    }

    // close the record store.
    public void closeStore() {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Error closing" + e.toString());
        }
    }

    // write the current records
    public void writeRecords() {
        // Each record is a 4-byte int followed by writeUTF's 2-byte length and the bytes. A score
        // of 100 with a two-character Chinese name takes 4 + 2 + 6 = 12 bytes.
        int count = 5;
        try {            
            // if the store does not hold five records, make it anew and add them, so that
            // they take ids 1 to 5
            if (store.getNumRecords() != count) {
                closeStore();
                RecordStore.deleteRecordStore(storeName);
                openStore();
                for (int i = 0; i < count; i++) {
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    DataOutputStream recordData = new DataOutputStream(byteStream);
                    recordData.writeInt(scores[i]);
                    recordData.writeUTF(names[i]);
                    byte[] data = byteStream.toByteArray();
                    store.addRecord(data, 0, byteStream.size());
                    byteStream.close();
                    recordData.close();
                }
            } //set the records
            else {
                for (int i = 0; i < count; i++) {
                    try {
                        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                        DataOutputStream recordData = new DataOutputStream(byteStream);
                        recordData.writeInt(scores[i]);
                        recordData.writeUTF(names[i]);
                        byte[] data = byteStream.toByteArray();
                        // Record ids start at 1, so index i is written to id i + 1.
                        store.setRecord(i + 1, data, 0, data.length);
                        byteStream.close();
                        recordData.close();
                    } catch (Exception e) {
                        System.out.println("Error adding record full" + i + e.toString());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    //return the top score
    public int getTopScore() {
        // Every getter reopens and rereads the store, so it returns stored values rather than
        // whatever the arrays last held.
        this.openStore();
        this.readRecords();
        this.closeStore();
        return scores[0];
    }

    // return the bottom score
    public int getLowestScore() {

        this.openStore();
        this.readRecords();
        this.closeStore();
        return scores[4];
    }

    // return the top name
    public String getTopName() {
        this.openStore();
        this.readRecords();
        this.closeStore();
        return names[0];
    }

    public String getLowestName() {
        this.openStore();
        this.readRecords();
        this.closeStore();
        return names[4];
    }

    public String getName(int offset) {
        this.openStore();
        this.readRecords();
        this.closeStore();
        return names[offset];
    }

    public int getScore(int offset) {
        this.openStore();
        this.readRecords();
        this.closeStore();
        return scores[offset];
    }

    public void formatLines() {
        this.openStore();
        this.readRecords();
        this.closeStore();
        for (int i = 0; i < 5; i++) {
            lines[i] = names[i] + "   " + scores[i];
        }
    }

    public void refresh() {
        this.openStore();
        this.readRecords();
        this.closeStore();
    }

    public void sync() {
        this.openStore();
        this.readRecords();
        this.closeStore();
    }

    //read the records into the arrays
    public void readRecords() {
        try {
            // if the store is empty load the defaults
            if (store.getNumRecords() <= 0) {
                loadDefaults();
            } // else read in the items
            else {
                // slots the store does not hold keep the defaults
                loadDefaults();
                // The buffer starts at 5 bytes and only grows, to the largest record read so far.
                // It is reused for every record.
                byte[] recData = new byte[5];
                for (int i = 0; i < store.getNumRecords(); i++) {
                    if (store.getRecordSize(i + 1) > recData.length) {
                        recData = new byte[store.getRecordSize(i + 1)];
                    }
                    store.getRecord(i + 1, recData, 0);
                    ByteArrayInputStream inStream = new ByteArrayInputStream(recData);
                    DataInputStream recordIn = new DataInputStream(inStream);
                    scores[i] = recordIn.readInt();
                    names[i] = recordIn.readUTF();
                }
            }
        } catch (Exception e) {
            System.out.println("Error reading record " + e.toString());
        }
    }

    // delete a record at location offset
    public void deleteRecord(int offset) {
        try {
            store.deleteRecord(offset);
        } catch (Exception e) {
            System.out.println("Error del record" + e.toString());
        }
    }

    /**
     * Inserts at the first slot whose score is strictly lower, so equal scores rank below existing
     * ones. 100,80,60,40,20 with 70 becomes 100,80,70,60,40. A score not above any entry leaves
     * the arrays unchanged, but they are still written back.
     */
    public void insertScore(String name, int score) {
        // refresh store
        this.openStore();
        this.readRecords();
        // find the location, bubble down
        int i = 0;
        boolean done = false;
        while (i < 5 && !done) {
            if (scores[i] < score) {
                // j starts at 3, so the largest target is index 4 and the old last entry is
                // dropped.
                for (int j = 3; j >= i; j--) {
                    names[j + 1] = names[j];
                    scores[j + 1] = scores[j];
                }
                scores[i] = score;
                names[i] = name;
                done = true;
            }
            i++;
        }
        // Must run while the store is still open, before closeStore.
        this.writeRecords();
        this.closeStore();

    }
}
