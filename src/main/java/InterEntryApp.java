/*
 * Methods of an entry applet on the same page; GameApp.serchEntryApp finds it by applet name,
 * checks that it implements this interface, and calls the seven-argument init once.
 */
import java.awt.Color;
import java.awt.Font;

/**
 * Entry API Interface
 */
public interface InterEntryApp {

    public void init();
    public void init(String theme, int width, int height, Color bgcol, Font fnt, int tatebetu, boolean soukyoku);
    public void readyMakeParam();
    public void addMakeParam(String field);
    public void startEntry();
    public void startEntry(boolean[] soush, String[] param);
    public void stopEntry();
    public void setCookieName(String cookieName);
    public String getCookieName();
    public void koteiName(boolean koteiName);
    public boolean endOk();
    public boolean isSended();
    public boolean soushin();
}
