import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

class NameEntryForm extends Form
        implements CommandListener {
    TextField nameField;
    Command saveCommand;

    NameEntryForm() {
        super("恭喜进入前五名");
        saveCommand = new Command("保存", Command.OK, 1);
        nameField = new TextField("尊姓大名", "", 6, TextField.ANY);
        addCommand(saveCommand);
        setCommandListener(this);
        append(nameField);
    }

    /**
     * Any command on this form saves. The value in pendingScore is passed to insertScore as the
     * score. pendingScore is then reset to -1, scoresSaved is set, and the main screen is shown
     * again.
     */
    public void commandAction(Command c, Displayable s) {
        Plane.mainScreen.scoreStore.insertScore(nameField.getString(), Plane.mainScreen.pendingScore);
        Plane.mainScreen.pendingScore = -1;
        nameField.setString("");
        Plane.mainScreen.scoresSaved = true;
        Display.getDisplay(Plane.instance).setCurrent(Plane.mainScreen);
    }
}
