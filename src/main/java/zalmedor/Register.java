/*
 * Builds a registration form from a device code that it derives from two system properties, then
 * handles its commands. The code comes from characters of the SMS service center number and digits
 * from the platform string. It is parsed as hexadecimal, re-printed in decimal, padded to 17
 * digits and given a fixed leading pair. On OK, the entered name and serial are checked against
 * the generated key. The name and serial may be written to a record store, and the shared
 * DictCanvas.registered flag may be set. Each outcome shows an alert or moves on to the dictionary
 * form.
 */
package zalmedor;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class Register extends Form  implements CommandListener  {

    private TextField name;
    private StringItem code;
    private TextField password;

    private TextField serial;
    /**
     * Key for decrypting the alert strings in commandAction; the constructor's labels use
     * Utils.KEY_ENCRYPTION instead.
     */
    private static int encryptKey = Integer.parseInt("437657");

    /**
     * Device code shown in the code item and passed to Utils.generateKey together with the entered
     * name.
     */
    private String btAddress;

    public Register() {
        super(Utils.decryptString("\uc9e2\uc9f5\uc9f7\uc9f9\uca03\uca04\uc9f5\uca02", Utils.KEY_ENCRYPTION));
        this.setCommandListener(this);
        this.addCommand(new Command(Utils.decryptString("\uc9d5\uca08\uc9f9\uca04", Utils.KEY_ENCRYPTION), Command.EXIT, 1));
        String getAdd = System.getProperty("microedition.platform");
        int length = getAdd.length();
        String newAdd = "";
        // Keeps only the decimal digits of the platform property, in their original order.
        for (int k = 0; k < length; k++) {
            if ((getAdd.charAt(k) == '0') || (getAdd.charAt(k) == '1') ||
                (getAdd.charAt(k) == '2') || (getAdd.charAt(k) == '3') ||
                (getAdd.charAt(k) == '4') || (getAdd.charAt(k) == '5') ||
                (getAdd.charAt(k) == '6') || (getAdd.charAt(k) == '7') ||
                (getAdd.charAt(k) == '8') || (getAdd.charAt(k) == '9')) {
                newAdd = newAdd + getAdd.charAt(k);
            }
        }
        // substring(1, 8) takes seven characters, skipping the first, so the property must be at
        // least eight characters long or this throws.
        String getPhh = System.getProperty("wireless.messaging.sms.smsc").
            substring(1, 8);
        getPhh = getPhh.trim();
        // Needs at least five digits from the platform string. For example, a property beginning
        // "+1234567" and platform digits "63001..." give "123456763001".
        btAddress = getPhh + newAdd.substring(0, 5);
        // A code that parses to zero as hex leaves the form with only a message: no OK command and
        // no input fields are added.
        if (Long.parseLong(btAddress, 16) == 0) {
            this.setTitle("");
            this.append("Dictionary cannot start.");
        } else {
            // Converts the hex value to decimal, so hex "A1" becomes "161". That pads to
            // "00000000000000161", and the next lines overwrite the first two characters to give
            // "35000000000000161".
            btAddress = Long.parseLong(btAddress, 16) + "";
            btAddress = Utils.fillWithLeadingZero(btAddress, 17);
            char[] tmpC = btAddress.toCharArray();
            tmpC[0] = '3';
            tmpC[1] = '5';
            btAddress = new String(tmpC);
            // The OK command exists only in this branch, so commandAction sees OK only after name,
            // serial and password have been created.
            this.addCommand(new Command(Utils.decryptString("\uc9df\uc9db", Utils.KEY_ENCRYPTION), Command.OK, 1));
            code = new StringItem("Code:", "");
            name = new TextField(Utils.decryptString("\uc9de\uc9f1\uc9fd\uc9f5\uc9ca", Utils.KEY_ENCRYPTION), "", 30, TextField.
                                 ANY);
            serial = new TextField(Utils.decryptString("\uc9e3\uc9f5\uca02\uc9f9\uc9f1\uc9fc\uc9ca", Utils.KEY_ENCRYPTION), "", 25,
                                   TextField.NUMERIC);
            password =
                new TextField(Utils.decryptString("\uc9e0\uc9f1\uca03\uca03\uca07\uc9ff\uca02\uc9f4\uc9ca", Utils.KEY_ENCRYPTION),
                              "", 32, TextField.PASSWORD);
            this.append(code);
            this.append(name);
            this.append(serial);
            this.append(password);
            code.setText(btAddress);
        }
    }

    public void commandAction(Command command, Displayable displayable) {

        if (command.getCommandType() == Command.EXIT) {
            DictMIDlet.quitApp();
        } else if ((command.getCommandType() == Command.OK)) {
            // Any empty field or wrong password returns silently, with no alert shown.
            if ((name.getString().length() == 0) ||
                (serial.getString().length() == 0) ||   
                (!password.getString().equals("mk2007"))) {
                return;
            }

            String gen = Utils.generateKey(name.getString(), btAddress);
            if (!serial.getString().equals(gen)) {
                try {
                    // Opens the store, creating it if absent. Each pass through here adds a new
                    // record rather than replacing an earlier one.
                    RecordStore rs = RecordStore.openRecordStore("NdicS40",
                        true);
                    ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                    DataOutputStream dOut = new DataOutputStream(bOut);
                    // The record holds two UTF strings, encrypted name then encrypted serial;
                    // anything reading it back must use the same order and key.
                    dOut.writeUTF(Utils.encryptString(name.getString(), Utils.KEY_ENCRYPTION));
                    dOut.writeUTF(Utils.encryptString(serial.getString(), Utils.KEY_ENCRYPTION));
                    dOut.flush();
                    dOut.close();
                    bOut.close();
                    // Closing the streams first ensures the flushed bytes are all in the buffer
                    // before it is copied out.
                    byte[] b = bOut.toByteArray();
                    rs.addRecord(b, 0, b.length);
                    rs.closeRecordStore();
                    Alert alert = new Alert(Utils.decryptString(
                        "\uc9e2\uc9f5\uc9f7\uc9f9\uca03\uca04\uc9f5\uca02",
                        encryptKey),
                                            Utils.decryptString(
                        "\uc9e4\uc9f8\uc9f5\uc9b0\uca00\uca02\uc9ff\uc9f7\uca02\uc9f1\uc9fd\uc9b0\uc9f9\uca03\uc9b0\uc9fe\uc9ff\uca07\uc9b0\uca02\uc9f5\uc9f7\uc9f9\uca03\uca04\uc9f5\uca02\uc9f5\uc9f4\uc9be",
                        encryptKey),
                                            null,
                                            AlertType.INFO);
                    alert.setTimeout(2000);
                    // Static flag shared with Startup, which reads it to choose the next screen.
                    DictCanvas.registered = true;
                    DictMIDlet.showDictionaryForm();

                } catch (Exception rse) {
                    Alert alert = new Alert(Utils.decryptString(
                        "\uc9e2\uc9f5\uc9f7\uc9f9\uca03\uca04\uc9f5\uca02",
                        encryptKey),
                                            Utils.decryptString(
                        "\uc9d9\uc9fe\uca04\uc9f5\uca02\uc9fe\uc9f1\uc9fc\uc9b0\uc9f5\uca02\uca02\uc9ff\uca02\uc9b0\uc9ff\uc9f3\uc9f3\uca05\uca02\uc9bc\uc9b0\uca00\uc9fc\uc9f5\uc9f1\uca03\uc9f5\uc9b0\uca04\uca02\uca09\uc9b0\uc9f1\uc9f7\uc9f1\uc9f9\uc9fe\uc9be",
                        encryptKey),
                                            null,
                                            AlertType.ERROR);
                    alert.setTimeout(2000);
                    DictMIDlet.display.setCurrent(alert, this);
                }
            } else {
                // Warning alert for two seconds, after which the display returns to this form.
                Alert alert = new Alert(Utils.decryptString(
                    "\uc9e2\uc9f5\uc9f7\uc9f9\uca03\uca04\uc9f5\uca02",
                    encryptKey),
                                        Utils.decryptString(
                    "\uc9d9\uc9fe\uca06\uc9f1\uc9fc\uc9f9\uc9f4\uc9b0\uca03\uc9f5\uca02\uc9f9\uc9f1\uc9fc\uc9b0\uc9fe\uca05\uc9fd\uc9f2\uc9f5\uca02\uc9be",
                    encryptKey),
                                        null,
                                        AlertType.WARNING);
                alert.setTimeout(2000);
                DictMIDlet.display.setCurrent(alert, this);
            }
        }
    }
}
