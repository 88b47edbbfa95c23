/*
 * Interprets a compiled script format that drives game events. Script 0 and the variable table are
 * read at init, and other scripts are loaded from the same resource on demand; each instruction is
 * a short array holding an id, a parameter count and typed parameters. Each pass of the run loop
 * calls runCommand to start the instruction at m_curIns and backCommand to move past it. An
 * instruction either finishes within one pass, or it pauses the loop and backCommand polls it on
 * later passes until it calls resume. Negative reserved ids give if, call, return, break and
 * script load/unload, with a fixed-depth call stack in m_recursion. Shared static state (m_param,
 * m_variable, m_string, cpA, cpB, controlA) carries values between the two halves of an
 * instruction and into the game state held by GD and GE.
 */
import java.io.DataInputStream;
import java.util.Vector;

public class GScript
{
  /**
   * Shorts per if condition: left type, left value, operator, right type, right value, as written
   * by LoadScript and indexed by ifStatement.
   */
  static final byte EXPRESSION_LEN = 5;
  /**
   * Shorts per plain parameter: its type tag followed by its value.
   */
  static final byte TEMINAL_LEN = 2;
  /**
   * Reserved instruction ids are all negative, so UnLoadScript's instr_id >= 0 test passes over
   * every one of them.
   */
  static final byte RESERVE_IF_ID = -1;
  static final byte RESERVE_CALL_ID = -2;
  static final byte RESERVE_RETURN_ID = -3;
  static final byte RESERVE_BREAK_ID = -4;
  static final byte RESERVE_LOADSCRIPT_ID = -5;
  static final byte RESERVE_UNLOADSCRIPT_ID = -6;
  /**
   * Terminal type tags read by readTeminal; only T_IDENTIFER changes how a comparison works, by
   * being looked up in m_variable.
   */
  static final byte T_IDENTIFER = 10;
  static final byte T_INTEGER = 11;
  static final byte T_FLOAT = 12;
  static final byte T_CHAR = 13;
  static final byte T_STRING = 14;
  static final byte T_TRUE = 15;
  static final byte T_FALSE = 16;
  static final byte T_SCRIPT = 17;
  /**
   * Comparison operator codes for isConditionTrue; any other code makes a condition false.
   */
  static final byte O_EQ = 10;
  static final byte O_NE = 11;
  static final byte O_LT = 12;
  static final byte O_GT = 13;
  static final byte O_LE = 14;
  static final byte O_GE = 15;
  /**
   * Script variables, one signed byte each, so stored values wrap: a script setting 200 holds -56.
   */
  static byte[] m_variable;
  /**
   * Pool of string literals shared by all loaded scripts. A T_CHAR or T_STRING terminal stores its
   * index here, and unloading sets entries to "" instead of removing them, so other indices stay
   * valid.
   */
  static Vector m_string = new Vector();
  /**
   * Actor that instructions 11 and 32 select in runCommand and then watch in backCommand.
   */
  static GActor controlA;
  /**
   * Player slots returned by GE.AddPlayer and reused by later cutscene instructions; some cases
   * test cpA against -1 before using it.
   */
  static short cpA;
  static short cpB;
  /**
   * Set by instruction 22 from its first parameter.
   */
  static short scriptno;
  /**
   * Loaded scripts indexed [script][instruction][short]; a null script entry means the script is
   * not loaded.
   */
  public static short[][][] m_script;
  public static final byte MAX_PARAM = 8;
  /**
   * Parameter values, without their types, for the current instruction, refilled by runCommand.
   * Slots past the instruction's own count also serve as per-frame scratch for several
   * instructions.
   */
  public static short[] m_param;
  public static final byte RECURSION_LEVEL = 8;
  /**
   * Call stack: each row holds the calling script and instruction index, and m_recursionLevel is
   * the next free row, so at most eight nested calls fit.
   */
  public static short[][] m_recursion;
  public static byte m_recursionLevel;
  public static short m_curScript;
  public static short m_curIns;
  /**
   * m_bRunning keeps run() looping; m_bMessageRunning marks an instruction paused and waiting in
   * backCommand; m_bControl is set when the script ends, hangs or is suspended, and is cleared by
   * runScript and continues.
   */
  public static boolean m_bRunning;
  public static boolean m_bMessageRunning;
  public static boolean m_bControl;
  /**
   * Resource path of the compiled script file, reopened by every LoadScript call.
   */
  public static String m_file;

  /**
   * Resets the interpreter and loads script 0 with a full header read, which is what allocates
   * m_variable and m_script; every later LoadScript(..., true) depends on that allocation. Errors
   * are reported through GE.reportError rather than thrown, and any state set before the failure
   * stays in place.
   */
  public static void init(String filename)
  {
    try {
      GE.println("Initialize Script...");
      m_file = filename;
      GE.println("Set Script File " + m_file);

      m_recursion = new short[RECURSION_LEVEL][2];
      m_recursionLevel = 0;
      GE.println("Set Recursion Level " + m_recursionLevel);

      m_curScript = 0;
      m_curIns = 0;
      GE.println("Set Current Script No. " + m_curScript);
      GE.println("Set Current Instruction No. " + m_curIns);
      GE.println("Load Script " + m_curScript + "...");
      // The false flag makes readHead replace m_variable and m_script, discarding any scripts
      // loaded earlier.
      LoadScript(m_curScript, false);

      GE.println("Set Param Max Num " + MAX_PARAM);
      m_param = new short[MAX_PARAM];

      m_bControl = false;
      GE.println("Set playUpdate Running " + m_bControl);
      // Leaves the interpreter ready to run script 0 from its first instruction when run() is
      // called.
      m_bRunning = true;
      GE.println("Set Message Loop " + m_bRunning);
      m_bMessageRunning = false;
      GE.println("Set Message Running " + m_bMessageRunning);
    }
    catch (Exception e) {
      GE.reportError("Script Initialize Error!", e);
    }
  }

  /**
   * Reads the file header: a short variable count, that many variable bytes, then a short script
   * count. With bIgnoreVar it skips the variable bytes plus the two-byte script count, so the
   * stream stops at the same point as after a full read and the offset table after it works either
   * way; existing variables and scripts stay untouched. Example: 12 variables means 14 bytes
   * skipped.
   */
  private static void readHead(DataInputStream is, boolean bIgnoreVar)
  {
    try {
      short variableCount = is.readShort();
      if (bIgnoreVar) {
        GE.println("Skip The Head");
        is.skip(variableCount + 2);
      }
      else {
        GE.println("Variable Count " + variableCount);
        m_variable = new byte[variableCount];
        for (int i = 0; i < variableCount; i++) {
          m_variable[i] = is.readByte();
          GE.println("Variable Value " + m_variable[i]);
        }
        short script_count = is.readShort();
        // Only the outer array is allocated here; LoadScript fills in each script body.
        m_script = new short[script_count][][];
        GE.println("Script Count " + script_count);
      }
    }
    catch (Exception e)
    {
      GE.reportError("Read Head Error!", e);
    }
  }

  /**
   * Parses one script's instructions from the resource into m_script[script_id]. With bIgnoreVar,
   * an already-loaded script is left as it is, so repeated loads from runCommand, backCommand and
   * the load instruction do no extra work. With false, the header read first reallocates all
   * scripts and variables. The file is opened afresh on every call and read in order from the
   * start.
   */
  public static void LoadScript(int script_id, boolean bIgnoreVar)
  {
    try {
      if ((bIgnoreVar) && (m_script[script_id] != null)) {
        return;
      }
      // The resource is looked up through the String class, so m_file must be a path that resolves
      // from there.
      DataInputStream is = new DataInputStream(m_file.getClass().getResourceAsStream(m_file));
      readHead(is, bIgnoreVar);

      // step to this script's entry in the offset table, then jump to its body
      is.skip(script_id * 2);

      // The offset counts from just past the entry read: for script 3 the stream skips 6 bytes of
      // table, reads the fourth short, then skips that many bytes to reach the instruction count.
      int offset = is.readShort();
      is.skip(offset);

      int ins_count = is.readShort();
      GE.println("Instruction Count " + ins_count);
      // Each instruction becomes a row whose length depends on its kind; the index counter fills
      // each row from left to right.
      m_script[script_id] = new short[ins_count][];

      for (int i = 0; i < ins_count; i++) {
        int index = 0;

        int instr_id = is.readShort();
        int param_count = is.readByte();
        GE.println("Instruction ID " + instr_id);
        GE.println("Parameter Count " + param_count);

        // an "if" holds param_count expressions plus a trailing jump offset
        if (instr_id == RESERVE_IF_ID)
          m_script[script_id][i] = new short[2 + param_count * EXPRESSION_LEN + 1];
        else {
          // A plain instruction with 3 parameters gets 2 + 3 * 2 = 8 shorts; an if with 2
          // conditions gets 2 + 2 * 5 + 1 = 13.
          m_script[script_id][i] = new short[2 + param_count * TEMINAL_LEN];
        }

        // Slots 0 and 1 hold the id and parameter count in both layouts; runCommand, UnLoadScript
        // and ifStatement all read parameters from slot 2 on.
        m_script[script_id][i][(index++)] = (short)instr_id;
        m_script[script_id][i][(index++)] = (short)param_count;

        for (int j = 0; j < param_count; j++)
        {
          if (instr_id == RESERVE_IF_ID) {
            // One condition is terminal, operator byte, terminal, filling the five shorts of an
            // expression. readTeminal writes at the given index but cannot move the caller's
            // index, so the caller advances it.
            readTeminal(is, m_script[script_id][i], index);
            index += TEMINAL_LEN;

            m_script[script_id][i][(index++)] = is.readByte();
            GE.println("Op Type " + m_script[script_id][i][(index - 1)]);

            readTeminal(is, m_script[script_id][i], index);
            index += TEMINAL_LEN;
          } else {
            readTeminal(is, m_script[script_id][i], index);
            index += TEMINAL_LEN;
          }
        }
        if (instr_id == RESERVE_IF_ID)
        {
          // The jump offset is read as a signed short and stored last, where ifStatement looks for
          // it.
          m_script[script_id][i][(index++)] = is.readShort();
          GE.println("Skip " + m_script[script_id][i][(index - 1)]);
        }
      }
      is.close();
      is = null;
    } catch (Exception e) {
      GE.reportError("Load Script Error!", e);
    }
  }

  /**
   * Reads one typed value and writes its type and value at index and index + 1 of script.
   * Identifier, integer, float and script terms carry a short, true and false carry one byte, and
   * char and string terms carry a UTF string whose m_string index becomes the value. For any other
   * tag no value bytes are read and the value is 0.
   */
  private static void readTeminal(DataInputStream is, short[] script, int index)
  {
    try {
      int type = is.readByte();
      int value = 0;
      switch (type) {
      case T_IDENTIFER:
      case T_INTEGER:
      case T_FLOAT:
      case T_SCRIPT:
        value = is.readShort();
        break;
      case T_TRUE:
      case T_FALSE:
        value = is.readByte();
        break;
      case T_CHAR:
      case T_STRING:
        String str = is.readUTF();
        // reuse a slot freed by UnLoadScript if there is one
        for (int i = 0; i < m_string.size(); i++) {
          String temp = (String)m_string.elementAt(i);
          // The first "" slot found is reused and the method returns at once, so only entries
          // blanked by UnLoadScript are recycled.
          if ((temp != null) && (temp.equals(""))) {
            m_string.setElementAt(str, i);
            value = (short)i;
            str = null;
            GE.println("Teminal Type " + type + " Teminal Value " + value);
            script[(index++)] = (short)type;
            script[(index++)] = (short)value;
            return;
          }
        }
        // With no free slot the string is appended, and its new index becomes the value.
        m_string.addElement(str);
        value = (short)(m_string.size() - 1);
        str = null;
      }

      GE.println("Teminal Type " + type + " Teminal Value " + value);
      script[(index++)] = (short)type;
      script[(index++)] = (short)value;
    }
    catch (Exception e) {
      GE.reportError("Read Teminal Error!", e);
    }
  }

  /**
   * Frees a loaded script and blanks its string literals in m_string so readTeminal can give their
   * slots to later scripts. Only instructions with non-negative ids are scanned, since reserved
   * ids, the if above all, do not use the plain two-short parameter layout. Unloading a script
   * that is not loaded does nothing.
   */
  public static void UnLoadScript(int script_id) {
    try {
      if (m_script[script_id] == null) {
        return;
      }
      for (int i = 0; i < m_script[script_id].length; i++) {
        int instr_id = m_script[script_id][i][0];
        if (instr_id >= 0) {
          int param_cnt = m_script[script_id][i][1];
          for (int j = 0; j < param_cnt; j++) {
            // Parameter j has its type at 2 + 2j and its value at 3 + 2j, so the third parameter's
            // type is at index 6.
            int param_type = m_script[script_id][i][(2 + j * TEMINAL_LEN)];

            if ((param_type == T_CHAR) || (param_type == T_STRING)) {
              int param_value = m_script[script_id][i][(3 + j * TEMINAL_LEN)];

              // The entry is set to "" instead of removed, so indices held by other loaded scripts
              // keep pointing at their own strings.
              m_string.setElementAt("", param_value);
              GE.println("Remove String Instruction ID " + instr_id);
            }
          }
        }
      }
      m_script[script_id] = null;
      System.gc();
    } catch (Exception e) {
      GE.reportError("UnLoad Script Error!", e);
    }
  }

  /**
   * Executes instructions until the script pauses, hangs or ends. In each pass runCommand starts
   * the instruction at m_curIns, backCommand moves past it or keeps driving it, and then key state
   * is updated. While paused m_bRunning is false, so a call makes one pass unless backCommand
   * resumes during it, in which case the loop carries on in the same call.
   */
  public static void run()
  {
    try
    {
      // The loop still runs when m_curIns equals the script length, so the next pass lets
      // backCommand return from a call or stop the script.
      do {
        runCommand();

        backCommand();

        GD.updateKeys();
      }while ((m_bRunning) && (m_curIns <= m_script[m_curScript].length));
    }
    catch (Exception e) {
      GE.reportError("Script Run Error!", e);
    }
  }

  /**
   * Starts the instruction at m_curIns: copies its parameter values into m_param, then applies its
   * immediate effect. It never advances m_curIns itself. backCommand's default branch does that,
   * or resume does for instructions that call pause and need several frames. It does nothing while
   * an instruction is paused, and it loads the current script on demand if it was unloaded or
   * never loaded.
   */
  private static void runCommand()
  {
    short insID = -100;
    try {
      if (m_bMessageRunning) {
        return;
      }
      if (m_script[m_curScript] == null) {
        LoadScript(m_curScript, true);
      }
      // Out-of-range indices, including the one-past-end position reached after the last
      // instruction, are left for backCommand to handle.
      if ((m_curIns < 0) || (m_curIns >= m_script[m_curScript].length)) {
        return;
      }

      insID = m_script[m_curScript][m_curIns][0];

      // An if row holds expressions instead of parameters, so m_param keeps the previous
      // instruction's values while an if runs.
      if (insID != RESERVE_IF_ID) {
        int paramsCount = m_script[m_curScript][m_curIns][1];

        // Offset 3 is the first parameter's value (offset 2 is its type), and steps of TEMINAL_LEN
        // skip the types. A string parameter therefore arrives as its m_string index, and an
        // identifier as its variable number. An instruction with more than MAX_PARAM parameters
        // would overrun m_param and end in the catch below.
        int offset = 3;
        for (int i = 0; i < paramsCount; i++) {
          m_param[i] = m_script[m_curScript][m_curIns][offset];
          offset += TEMINAL_LEN;
        }
      }
      switch (insID)
      {
      // Map change over two frames: m_param[2] is reset as a frame counter, so backCommand's first
      // poll only counts, and map m_param[0], m_param[1] loads on the second poll.
      case 1:
        GD.laterchange = true;
        GD.lightsquare[2] = 0;
        m_param[2] = 0;
        GD.mapdown = null;
        pause();
        break;
      case 2:
        // Positions combine a tile index with a pixel offset: column 5 with offset 4 gives x = 16
        // * 5 + 4 = 84. Parameter 3 is the column and parameter 2 the row, and the new slot is
        // kept in cpA for later instructions.
        cpA = GE.AddPlayer(m_param[0], m_param[1], 16 * m_param[3] + m_param[4], 16 * m_param[2] + m_param[5]);
        break;
      case 3:
        GD.m_hero.setAction(m_param[0], true);
        break;
      // Cases 17 and 16 find the first player whose tile column, x / 16, is m_param[1] and whose
      // tile row is m_param[0], and clear or set its flag 3; x 47 counts as column 2.
      case 17:
        for (int i = 0; i < GD.m_player.length; i++) {
          if ((GD.m_player[i] != null) && (GD.m_player[i].getX() / 16 == m_param[1]))
          {
            if (GD.m_player[i].getY() / 16 != m_param[0])
              continue;
            GD.m_player[i].m_flag[3] = false;
            break;
          }
        }
        break;
      case 16:
        for (int i = 0; i < GD.m_player.length; i++) {
          if ((GD.m_player[i] != null) && (GD.m_player[i].getX() / 16 == m_param[1]))
          {
            if (GD.m_player[i].getY() / 16 != m_param[0])
              continue;
            GD.m_player[i].m_flag[3] = true;
            break;
          }
        }
        break;
      // These only do the loading work; backCommand's default branch then moves past them.
      case RESERVE_UNLOADSCRIPT_ID:
        UnLoadScript(m_param[0]);
        GE.message("        Message Loop: Instruction: UnLoadScript " + m_param[0]);
        break;
      case RESERVE_LOADSCRIPT_ID:
        LoadScript(m_param[0], true);
        GE.message("        Message Loop: Instruction: LoadScript " + m_param[0]);
        break;
      // Nothing happens here; backCommand performs the break by jumping to the end of the script.
      case RESERVE_BREAK_ID:
        GE.println("        Message Loop: Instruction: Break");
        break;
      // Moves the hero to a tile position, absolute when m_param[4] is 0 and relative to the hero
      // otherwise. In water, the duckweed's offset from the hero is captured first, so the weed
      // can be moved by the same amount afterwards.
      case 4:
        int[] weedOffset = new int[2];
        if (GD.inwater) {
          weedOffset[0] = (GD.m_hero.getX() - GD.duckweed[GD.duckweedno][1]);
          weedOffset[1] = (GD.m_hero.getY() - GD.duckweed[GD.duckweedno][2]);
        }
        int nextx;
        int nexty;
        if (m_param[4] == 0) {
          nextx = 16 * m_param[1] + m_param[2];
          nexty = 16 * m_param[0] + m_param[3];
        } else {
          nextx = GD.m_hero.getX() + 16 * m_param[1] + m_param[2];
          nexty = GD.m_hero.getY() + 16 * m_param[0] + m_param[3];
        }

        // Clamps the hero inside the map buffer with a 3-pixel horizontal margin: with a 320-wide
        // buffer and a 16-wide hero, x is limited to 3..301. Vertically the range is 0 to the
        // buffer height minus the hero height.
        if (nextx < 3) {
          nextx = 3;
        } else if (nextx + GD.m_hero.m_w + 3 > GD.mapbuffer.getWidth()) {
          nextx = GD.mapbuffer.getWidth() - GD.m_hero.m_w - 3;
        }
        if (nexty < 0) {
          nexty = 0;
        } else if (nexty + GD.m_hero.m_h > GD.mapbuffer.getHeight()) {
          nexty = GD.mapbuffer.getHeight() - GD.m_hero.m_h;
        }

        if (!GD.inwater) {
          GD.m_hero.setPosition(nextx, nexty);
        } else {
          // The weed is tagged with the current map number and keeps its earlier offset from the
          // hero.
          GD.duckweed[GD.duckweedno][0] = GD.mapno;
          GD.duckweed[GD.duckweedno][1] = ((short)(nextx - weedOffset[0]));
          GD.duckweed[GD.duckweedno][2] = ((short)(nexty - weedOffset[1]));

          GD.m_hero.setPosition(nextx, nexty);
        }
        GD.Adjustmap();
        // In room 1, while variable 0 is 3 or 4, the player in slot cpA takes the hero's new
        // position and facing, but only when the hero faces 4 or 6.
        if ((GD.roomno == 1) && (m_variable[0] >= 3) && (m_variable[0] <= 4))
        {
          if (GD.m_hero.faceto == 4) {
            GD.m_player[cpA].faceto = 4;
            GD.m_player[cpA].setPosition(GD.m_hero.getX(), GD.m_hero.getY());
          }
          if (GD.m_hero.faceto == 6) {
            GD.m_player[cpA].faceto = 6;
            GD.m_player[cpA].setPosition(GD.m_hero.getX(), GD.m_hero.getY());
          }
        }
        break;

      case 5:
        // All eight m_param slots are passed, so values beyond the instruction's own count come
        // from earlier instructions.
        GE.Addtrigger(m_param[0], m_param[1], m_param[2], m_param[3], m_param[4], m_param[5], m_param[6], m_param[7]);

        break;
      // Shows a pooled string and waits; backCommand pages through it on the attack key and
      // resumes after the last page.
      case 6:
        GE.showMessage((String)m_string.elementAt(m_param[0]));
        pause();
        break;
      case 7:
        // The value is truncated to a byte, so 300 is stored as 44.
        m_variable[m_param[0]] = (byte)m_param[1];
        if (m_param[0] == 0) {
          System.out.println("process==" + m_variable[m_param[0]]);
        }
        break;
      case 8:
        m_variable[m_param[0]] = (byte)GD.m_hero.m_actionIDNow;
        break;
      case 9:
        // Adds m_param[2] both to an object count and to a variable, then waits on a message the
        // same way as case 6.
        GD.objects[m_param[0]] += m_param[2];
        m_variable[m_param[1]] += m_param[2];
        GE.showMessage((String)m_string.elementAt(m_param[3]));
        pause();
        break;
      case 10:
        GD.abilities[m_param[0]] = true;
        m_variable[m_param[1]] = 1;
        GE.showMessage((String)m_string.elementAt(m_param[2]));
        pause();
        break;
      case 11:
        // Sets up the first actor standing on the given tile, detaches it from its script
        // (m_scriptNO -1) and makes it controlA; backCommand resumes once that actor's action
        // finishes.
        for (int i = 0; i < GD.m_actor.size(); i++) {
          GActor ga = (GActor)GD.m_actor.elementAt(i);
          if ((ga.getX() / 16 != m_param[1]) || (ga.getY() / 16 != m_param[0]))
            continue;
          ga.m_animID = m_param[2];
          ga.setAction(m_param[3], false);
          ga.m_flag[2] = true;
          ga.m_scriptNO = -1;
          controlA = ga;
          break;
        }
        pause();
        break;
      case 12:
        // Fade rectangle in map coordinates. Its origin comes from tile column m_param[3] and row
        // m_param[2], and its size is m_param[4] by m_param[5] tiles, less 11 pixels of height. It
        // is shifted 8 pixels down when m_param[0] is 0.
        GD.fade[0] = (GD.mapx + 16 * m_param[3]);
        GD.fade[1] = (GD.mapy + 16 * m_param[2]);
        GD.fade[2] = (16 * m_param[4]);
        GD.fade[3] = (16 * m_param[5] - 11);
        if (m_param[0] == 0) {
          GD.fade[1] += 8;
        }
        // m_param[7] becomes a step budget: backCommand moves the hero 2 pixels a frame and
        // subtracts 2 each time until the budget drops below 0. The sequence 30, 28, ..., 0, -2
        // gives 16 frames and 32 pixels, two tiles.
        m_param[7] = 30;
        GD.m_hero.m_flag[2] = true;
        GD.sub_gameScene = GRes.RUN_SHOW_FADE;
        pause();
        break;
      case 13:
        // m_param[0] goes to Say as the speaker byte, and m_param[1] selects the pooled text.
        String s = (String)m_string.elementAt(m_param[1]);
        GE.Say((byte)m_param[0], s);
        s = null;
        pause();
        break;
      case 14:
        // Cutscene steps are chosen by m_param[0]. pause comes first, so every step, even one with
        // no setup here, is driven or resumed by backCommand's matching branch.
        pause();
        switch (m_param[0]) {
        // Spawns a second player into cpB at a fixed position; m_param[1] starts the phase counter
        // that backCommand uses to fly it away.
        case 1:
          GD.m_hero.expression = 3;
          cpB = GE.AddPlayer(GRes.ID_DRAGON, GRes.DRAGON_CIRCLE, 96, 112);
          GD.m_player[cpB].setFlipX(true);
          GD.m_player[cpA].m_flag[2] = true;
          GD.m_player[cpB].m_flag[2] = true;
          m_param[1] = 1;
          break;
        case 2:
          cpA = GE.AddPlayer(GRes.ID_HAIDENG, GRes.HAIDENG_BACK, 27, 144);
          GD.m_player[cpA].m_flag[2] = true;
          GD.m_hero.setAction(GRes.ZK_D_STAND, false);
          break;
        case 3:
          GD.m_player[cpA].setAction(0, false);
          break;
        case 4:
          // Stores the first furnace actor's position in m_param[1..2]; if no furnace exists,
          // those slots keep their earlier values.
          for (int i = 0; i < GD.m_actor.size(); i++) {
            GActor ga = (GActor)GD.m_actor.elementAt(i);
            if ((ga.m_animID == GRes.ID_OBJ2) && (ga.m_actionIDNow == GRes.OBJ2_FURNACE))
            {
              m_param[1] = (short)ga.getX();
              m_param[2] = (short)ga.getY();
              break;
            }
          }
          m_param[3] = (short)GD.m_hero.getX();
          m_param[4] = (short)GD.m_hero.getY();
          // The hero faces sideways only when the vertical gap exceeds 8 and the horizontal gap is
          // larger; otherwise it faces up or down. Example: furnace at (100, 50) and hero at (60,
          // 80) give dy 30 > 8 and dx 40 > 30, with the furnace to the right, so faceto becomes 6.
          if ((Math.abs(m_param[2] - m_param[4]) > 8) && (Math.abs(m_param[1] - m_param[3]) > Math.abs(m_param[2] - m_param[4]))) {
            if (m_param[1] > m_param[3])
              GD.m_hero.faceto = 6;
            else
              GD.m_hero.faceto = 4;
          }
          else if (m_param[2] > m_param[4])
            GD.m_hero.faceto = 8;
          else {
            GD.m_hero.faceto = 2;
          }
          GD.m_hero.mainstate = 2;
          GD.m_hero.substate = 0;
          GD.m_hero.ChangeHeroState();
          GD.m_hero.attack = null;
          GD.m_hero.m_flag[2] = true;
          // m_param[5] counts frames, and m_param[6] and m_param[7] hold two effect player slots,
          // with -1 meaning absent. backCommand adds the second effect at frame 10 and ends the
          // step at frame 30.
          m_param[5] = 0;
          m_param[6] = GE.AddPlayer(GRes.ID_GHOSTWB, GRes.GHOSTWB_BLACK_HURT, m_param[3], m_param[4]);
          m_param[7] = -1;
          if (m_param[6] != -1) {
            GD.m_player[m_param[6]].m_flag[2] = true;
            if (GD.m_hero.faceto == 2)
              GD.m_player[m_param[6]].drawlayer = ((byte)(GD.m_hero.drawlayer - 1));
            else
              GD.m_player[m_param[6]].drawlayer = ((byte)(GD.m_hero.drawlayer + 1));
          }
          break;
        case 5:
          GD.m_player[cpA].m_flag[4] = true;
          if (GD.m_hero.getY() < 64) {
            GD.m_player[cpA].setPosition(16, 80);
          }
          break;
        case 6:
          GD.m_player[cpA].m_flag[4] = false;
          GD.m_player[cpA].mainstate = 2;
          break;
        case 7:
          GD.m_hero.mainstate = 0;
          GD.m_player[cpA].special = null;
          GD.m_player[cpA].setExpression((byte)0);
          break;
        case 8:
          // Steps 8 and 13 empty slot cpA only when cpA is not -1.
          if (cpA != -1) {
            GD.m_player[cpA] = null;
          }
          break;
        case 9:
        case 10:
        default:
          break;
        case 11:
          GD.m_player[cpA].m_flag[4] = false;
          GD.m_player[cpA].mainstate = 3;
          break;
        case 12:
          GD.m_hero.mainstate = 0;
          GD.m_player[cpA].special = null;
          GD.m_player[cpA].setExpression((byte)0);
          GD.m_player[cpA].setAction(0, false);
          GD.m_player[cpA].attack = null;
          break;
        case 13:
          if (cpA != -1) {
            GD.m_player[cpA] = null;
          }
          break;
        case 15:
          GD.nohero = false;
          GD.m_hero.setAction(GRes.ZK_U_LANWALK, false);
          GD.m_hero.m_flag[2] = true;
          GD.m_hero.setPosition(75, 91);
          break;
        case 16:
          GD.m_player[cpA].m_flag[2] = true;
          break;
        case 17:
          GD.m_player[cpA].m_flag[2] = false;
          GD.m_player[cpA].stilltime = 5;
          break;
        case 18:
          GD.m_player[cpA].setFlipX(true);
          GD.m_player[cpA].m_flag[2] = true;
          GD.m_hero.setAction(GRes.ZK_R_WALK, true);
          GD.m_hero.m_flag[2] = true;
          m_param[1] = 0;
          break;
        case 19:
          GD.m_hero.m_flag[2] = true;
          GD.m_hero.setAction(GRes.ZK_U_WALK, false);
          break;
        case 20:
          GD.m_hero.m_flag[2] = true;
        }

        break;
      case 15:
        GE.freeImage(m_param[0]);
        break;
      case 18:
        // Only mode 1 acts: it removes the first trigger whose element 5 equals m_param[1].
        if (m_param[0] == 1)
          for (int i = 0; i < GE.m_vtriggers.size(); i++) {
            int[] trigger = (int[])GE.m_vtriggers.elementAt(i);
            if (trigger[5] != m_param[1])
              continue;
            GE.m_vtriggers.removeElementAt(i);
            break;
          }
        break;
      case 19:
        GD.m_hero.weapon = ((byte)m_param[0]);
        break;
      case 20:
        // Two-way choice: the prompt text goes into the dialog buffer and the answer variable
        // starts at 0. backCommand toggles the answer with left and right and resumes on attack.
        String s1 = (String)m_string.elementAt(m_param[1]);
        GD.dialogtxt.delete(0, GD.dialogtxt.length()).append(s1);
        GD.sub_gameScene = GRes.RUN_SHOW_SELECT;
        m_variable[m_param[0]] = 0;
        pause();
        break;
      case 21:
        // When cpA is outside 0..7 or its slot is empty, the first queen player is adopted
        // instead. A parameter other than -1 hands that player script m_param[0]; -1 stops it and
        // sets a standing action matching its facing.
        if ((cpA < 0) || (cpA > 7) || (GD.m_player[cpA] == null))
        {
          for (byte i = 0; i < GD.m_player.length; i++)
          {
            if ((GD.m_player[i] == null) || (GD.m_player[i].m_animID != GRes.ID_QUEEN))
              continue;
            cpA = i;
            break;
          }
        }
        if (m_param[0] != -1)
        {
          GD.m_player[cpA].m_flag[2] = false;
          GD.m_player[cpA].mainstate = 1;
          GD.m_player[cpA].m_scriptNO = m_param[0];
        } else {
          GD.m_player[cpA].mainstate = 0;
          switch (GD.m_player[cpA].faceto) {
          case 2:
            GD.m_player[cpA].setAction(GRes.QUEEN_STAND_U, false);
            break;
          case 4:
            GD.m_player[cpA].setAction(GRes.QUEEN_STAND_L, false);
            break;
          case 6:
            GD.m_player[cpA].setAction(GRes.QUEEN_STAND_R, false);
            break;
          case 8:
            GD.m_player[cpA].setAction(GRes.QUEEN_STAND_D, false);
          }
          GD.lightsquare[2] = 0;
        }
        break;
      case 22:
        scriptno = m_param[0];
        break;
      case 23:
        // Clears the three target variables, then sums bag slots 0 to 4 into variable m_param[1]
        // and later slots into variable m_param[0], emptying the bag; bag {2, 0, 1, 0, 0, 3} gives
        // 3 and 3. The later-slot total goes to object 14 and the first-five total to object 15,
        // each capped at 20, and reaching the cap sets variable m_param[2] to 1. Sums wrap past
        // 127 because the variables are bytes.
        for (int i = 0; i < 3; i++) {
          m_variable[m_param[i]] = 0;
        }
        for (int i = 0; i < GD.gbag.length; i++) {
          if (i <= 4) {
            if (GD.gbag[i] > 0) {
              m_variable[m_param[1]] += GD.gbag[i];
            }
          }
          if ((i > 4) && 
            (GD.gbag[i] > 0)) m_variable[m_param[0]] += GD.gbag[i];

          GD.gbag[i] = 0;
        }
        for (int i = 0; i < 2; i++) {
          GD.objects[(14 + i)] += m_variable[m_param[i]];
          if (GD.objects[(14 + i)] > 20) {
            GD.objects[(14 + i)] = 20;
            m_variable[m_param[2]] = 1;
          }
        }
        break;
      case 24:
        if (cpA != -1) {
          GD.m_player[cpA].setType((byte)m_param[0]);
        }
        break;
      case 25:
        if (cpA != -1)
          GD.m_player[cpA].setTrigger(m_param[0], m_param[1], 0);
        break;
      case 26:
        // Adds an item-screen entry only when the ability is owned or the object or bag count is
        // positive. Entries hold two display bytes, plus the item index for objects and bag.
        switch (m_param[0]) {
        case 0:
          if (GD.abilities[m_param[1]]) {
            byte[] abilityinfo = new byte[2];
            abilityinfo[0] = (byte)m_param[2];
            abilityinfo[1] = (byte)m_param[3];
            GD.abilityinfo.addElement(abilityinfo);
          }
          break;
        case 1:
          if (GD.objects[m_param[1]] > 0) {
            byte[] objectsinfo = new byte[3];
            objectsinfo[0] = (byte)m_param[2];
            objectsinfo[1] = (byte)m_param[3];
            objectsinfo[2] = (byte)m_param[1];
            GD.objectsinfo.addElement(objectsinfo);
          }
          break;
        case 2:
          if (GD.gbag[m_param[1]] > 0) {
            byte[] baginfo = new byte[3];
            baginfo[0] = (byte)m_param[2];
            baginfo[1] = (byte)m_param[3];
            baginfo[2] = (byte)m_param[1];
            GD.gbaginfo.addElement(baginfo);
          }
          break;
        }

        break;
      case 27:
        // Opens the item screen on category m_variable[m_param[0]]; m_param[3] = 0 makes
        // backCommand skip input on its first poll.
        pause();
        GD.gameScene = GRes.ST_ITEM;
        GD.sub_gameScene = 0;
        GD.itemlayer = 0;
        GD.selectitem1 = m_variable[m_param[0]];
        GD.selectitem2 = 0;
        GD.selectitem3 = 0;
        m_variable[m_param[2]] = 0;

        m_param[3] = 0;
        break;
      case 28:
        GD.abilityinfo.removeAllElements();
        GD.objectsinfo.removeAllElements();
        GD.gbaginfo.removeAllElements();
        break;
      case 29:
        // Tile coordinates: m_param[3] is the column and m_param[2] the row.
        GActor actor = new GActor(m_param[0]);
        actor.setAction(m_param[1], false);
        actor.setPosition(m_param[3] * 16, m_param[2] * 16);
        GD.m_actor.addElement(actor);
        break;
      case 30:
        // Removes the first actor matching the animation, the action and the exact tile-aligned
        // position.
        for (int i = 0; i < GD.m_actor.size(); i++) {
          GActor ga = (GActor)GD.m_actor.elementAt(i);
          if ((ga.m_animID != m_param[0]) || (ga.m_actionIDNow != m_param[1]) || (ga.getX() != 16 * m_param[3]) || (ga.getY() != 16 * m_param[2]))
          {
            continue;
          }GD.m_actor.removeElement(ga);
          break;
        }

        break;
      case 31:
        if (m_param[0] == 0)
          GD.nohero = true;
        else
          GD.nohero = false;
        break;
      case 32:
        // Looks for the yellow tree actor at the tile stored in GD.yellowtree[m_param[0]]. If
        // found, it gets a star effect, and m_param[1] = 1 tells backCommand to count m_param[2]
        // up to 6 before turning it green. The tree is marked at index 0 whether or not it was
        // found.
        pause();
        m_param[1] = 0;
        for (int i = 0; i < GD.m_actor.size(); i++) {
          controlA = (GActor)GD.m_actor.elementAt(i);
          if ((controlA.m_animID != GRes.ID_OBJ0) || (controlA.m_actionIDNow != GRes.OBJ0_YELLOWTREE) || (controlA.getX() != GD.yellowtree[m_param[0]][2] * 16) || (controlA.getY() != GD.yellowtree[m_param[0]][1] * 16))
          {
            continue;
          }controlA.special = new GActor(GRes.ID_SPECIAL);
          controlA.special.setAction(GRes.SPECIAL_STAR, false);
          controlA.special.setPosition(controlA.getX(), controlA.getY());
          controlA.special.drawlayer = ((byte)(controlA.drawlayer + 1));
          m_param[1] = 1;
          m_param[2] = 0;
          break;
        }

        GD.yellowtree[m_param[0]][0] = 1;
        break;
      case 33:
        // The reverse of case 9 without a message: subtracts m_param[2] from the object count and
        // the variable.
        GD.objects[m_param[0]] -= m_param[2];
        m_variable[m_param[1]] -= m_param[2];
        break;
      case 34:
        GD.dryWater((byte)m_param[0]);
        break;
      case 35:
        if (m_variable[m_param[1]] == 0)
          GD.door[m_param[0]] = false;
        else
          GD.door[m_param[0]] = true;
        break;
      case 36:
        pause();
        GD.gameScene = GRes.ST_MAP;
        // Opens the map screen on the current room, showing room 3 map 6 as entry 4, and scrolls
        // the small map so the hero sits near x 64.
        GD.selectitem1 = GD.roomno;
        if ((GD.roomno == 3) && (GD.mapno == 6))
          GD.selectitem1 = 4;
        GD.smapx = 0;
        int smapx = 0;
        if (GD.roomno == 1) {
          // Room 1 example: map 2 with hero x 80 gives 64 - (64 + 20 + 4) = -24. The result is
          // clamped to -72..0, since smapx + 200 < 128 means smapx < -72.
          GD.smapx = (64 - (8 * GD.mapno * 4 + GD.m_hero.getX() / 16 * 4 + 4));

          if (GD.smapx > 0)
            GD.smapx = 0;
          if (GD.smapx + 200 < 128)
            GD.smapx = -72;
        }
        if (GD.roomno == 2) {
          // Room 2 places maps 0-5, map 6, maps 7-12 and the rest at different base offsets; map 8
          // with hero x 32 gives 96 + 8 + 8 = 112, so smapx is -48. The result is clamped to
          // -136..0.
          if ((GD.mapno >= 0) && (GD.mapno <= 5))
            smapx = 8 * GD.mapno * 4 + GD.m_hero.getX() / 16 * 4 + 8;
          else if (GD.mapno == 6)
            smapx = 96 + GD.m_hero.getX() / 16 * 4 + 8;
          else if ((GD.mapno >= 7) && (GD.mapno <= 12))
            smapx = 8 * (GD.mapno - 5) * 4 + GD.m_hero.getX() / 16 * 4 + 8;
          else {
            smapx = 224 + GD.m_hero.getX() / 16 * 4 + 8;
          }
          GD.smapx = (64 - smapx);
          if (GD.smapx > 0)
            GD.smapx = 0;
          if (GD.smapx + 264 < 128)
            GD.smapx = -136;
        }
        break;
      case 37:
        // Target 0 is the hero, 1 the player at cpA and 2 the player at cpB; other values do
        // nothing.
        if (m_param[0] == 0)
          GD.m_hero.setExpression((byte)m_param[1]);
        else if (m_param[0] == 1)
          GD.m_player[cpA].setExpression((byte)m_param[1]);
        else if (m_param[0] == 2)
          GD.m_player[cpB].setExpression((byte)m_param[1]);
        break;
      case 38:
        String s2 = (String)m_string.elementAt(m_param[0]);

        // Builds the message from a fixed prefix, the count in variable m_param[1] and the pooled
        // name.
        GE.showMessage("得到" + m_variable[m_param[1]] + ""+s2);
        pause();
        break;
      case 39:
        // The variable ends as 1 only when every occupied player slot has weapon 1 or all slots
        // are empty.
        m_variable[m_param[0]] = 1;
        for (int i = 0; i < GD.m_player.length; i++) {
          if ((GD.m_player[i] == null) || (GD.m_player[i].weapon == 1))
            continue;
          m_variable[m_param[0]] = 0;
          break;
        }

        break;
      case 40:
        // A second parameter of 0 is passed on as -1.
        if (m_param[1] == 0)
          m_param[1] = -1;
        GD.Playmusic(m_param[0], m_param[1]);
        break;
      }
    }
    catch (Exception e) {
      // insID stays -100 when the failure happened before the instruction id was read.
      GE.reportError("Run Command Error! insID = " + insID, e);
    }
  }

  /**
   * Decides where execution goes after runCommand: it handles the end of a script, the reserved
   * control-flow ids and the per-frame work of paused instructions, and for every other id it
   * moves to the next instruction. A paused instruction advances only through resume, which
   * increments m_curIns, so each branch below that drives one must call resume at some point or
   * the script stays on it.
   */
  private static void backCommand() {
    short insID = -100;
    try {
      // One past the last instruction returns to the instruction after the call when a call is
      // active; otherwise the script is finished and control goes back to the game.
      if (m_curIns == m_script[m_curScript].length) {
        if (m_recursionLevel > 0) {
          m_recursionLevel--;
          m_curScript = m_recursion[m_recursionLevel][0];
          m_curIns = m_recursion[m_recursionLevel][1];
          m_curIns++;
        } else {
          m_bRunning = false;
          m_bControl = true;
          System.out.println("command is over!!!");
        }
        return;
      }

      insID = m_script[m_curScript][m_curIns][0];

      switch (insID) {
      // Break drops all nested calls: with the stack cleared and m_curIns at the end, a later pass
      // finds the end with no caller and stops the script.
      case RESERVE_BREAK_ID:
        m_recursionLevel = 0;
        m_curIns = ((short)m_script[m_curScript].length);
        hang();
        GE.message("        Message Loop: Instruction: Break");
        return;
      // With no caller, the script hangs in place without advancing.
      case RESERVE_RETURN_ID:
        GE.println("        Message Loop: Instruction: Return");
        if (m_recursionLevel > 0) {
          m_recursionLevel--;
          m_curScript = m_recursion[m_recursionLevel][0];
          m_curIns = m_recursion[m_recursionLevel][1];
          m_curIns++;
        } else {
          hang();
        }return;
      // Saves the call site and jumps to instruction 0 of script m_param[0], which runCommand
      // loaded earlier in the same pass. A ninth nested call finds no free row in m_recursion and
      // ends in the catch block.
      case RESERVE_CALL_ID:
        m_recursion[m_recursionLevel][0] = m_curScript;
        m_recursion[m_recursionLevel][1] = m_curIns;
        m_recursionLevel++;
        m_curScript = m_param[0];
        m_curIns = 0;
        if (m_script[m_curScript] == null) {
          LoadScript(m_curScript, true);
        }
        GE.message("        Message Loop: Instruction: Call");
        return;
      // ifStatement may already have jumped forward; the increment then moves one past either the
      // if or the jump target.
      case RESERVE_IF_ID:
        GE.println("        Message Loop: Instruction: If");
        ifStatement();

        m_curIns++;
        return;
      case 1:
        // wait one frame before loading the map
        if (m_param[2] == 0) {
          m_param[2]++;
        } else {
          GD.Loadmap((byte)m_param[0], (byte)m_param[1]);
          GD.laterchange = false;
          resume();
        }
        break;
      case 6:
      case 9:
      case 10:
      case 13:
        // Each attack press shows the next page, and the instruction resumes once the page passes
        // TotlePage.
        if (GE.getInput(GRes.KEY_ATTACK) == 1) {
          GE.page++;
          if (GE.page > GE.TotlePage)
            resume();
        }
        break;
      case 38:
        if (GE.getInput(GRes.KEY_ATTACK) == 1) {
          GE.page++;
          if (GE.page > GE.TotlePage)
            resume();
        }
        break;
      case 11:
        // controlA is the actor chosen by instruction 11.
        if (controlA.m_actionOver)
        {
          controlA.m_flag[2] = false;
          resume(); } break;
      // Map screen input: soft key 2 or pound closes it, down and up cycle selectitem1 through
      // 0..4, and left and right scroll the small map for entries 1 and 2 within the same bounds
      // runCommand uses.
      case 36:
        short switched = 0;

        if ((GE.getInput(GRes.KEY_SOFT2) == 1) || (GE.getInput(GRes.KEY_POUND) == 1)) {
          GD.gameScene = GRes.ST_RUN;

          resume();
        }

        if (GE.getInput(GRes.KEY_D) == 1) {
          GD.selectitem1++;

          if (GD.selectitem1 >= 5) {
            GD.selectitem1 = 0;
          }
          switched = 1;
        }
        if (GE.getInput(GRes.KEY_U) == 1) {
          GD.selectitem1--;
          if (GD.selectitem1 < 0) {
            GD.selectitem1 = 4;
          }
          switched = 1;
        }

        if ((GD.selectitem1 > 0) && (GD.selectitem1 <= 2)) {
          if (GE.getInput(GRes.KEY_L) >= 1) {
            GD.smapx += 5;
            if (GD.smapx > 0) {
              GD.smapx = 0;
            }
          }
          if (GE.getInput(GRes.KEY_R) >= 1) {
            GD.smapx += -5;
            if (GD.selectitem1 == 1) {
              if (GD.smapx + 200 < 128)
                GD.smapx = -72;
            }
            else if ((GD.selectitem1 == 2) && 
              (GD.smapx + 264 < 128)) {
              GD.smapx = -136;
            }

          }

        }

        // recentre the small map on the hero after switching maps
        if (switched != 0)
        {
          GD.smapx = 0;
          int smapx = 0;
          if (GD.roomno == 1) {
            GD.smapx = (64 - (8 * GD.mapno * 4 + GD.m_hero.getX() / 16 * 4 + 4));

            if (GD.smapx > 0)
              GD.smapx = 0;
            if (GD.smapx + 200 < 128)
              GD.smapx = -72;
          }
          if (GD.roomno == 2) {
            if ((GD.mapno >= 0) && (GD.mapno <= 5))
              smapx = 8 * GD.mapno * 4 + GD.m_hero.getX() / 16 * 4 + 8;
            else if (GD.mapno == 6)
              smapx = 96 + GD.m_hero.getX() / 16 * 4 + 8;
            else if ((GD.mapno >= 7) && (GD.mapno <= 12))
              smapx = 8 * (GD.mapno - 5) * 4 + GD.m_hero.getX() / 16 * 4 + 8;
            else {
              smapx = 224 + GD.m_hero.getX() / 16 * 4 + 8;
            }
            GD.smapx = (64 - smapx);
            if (GD.smapx > 0)
              GD.smapx = 0;
            if (GD.smapx + 264 < 128)
              GD.smapx = -136;
          }
        }
        break;
      // Per-frame driver for the cutscene step chosen in runCommand; steps with no motion here
      // resume at once through the default branch.
      case 14:
        switch (m_param[0]) {
        case 1:
          // Step 1: each time the dragon's action finishes, the phase goes up. Phases 1 and 2
          // nudge it up-left, then down-left; later phases fly it left carrying cpA 20 pixels
          // above it. Once it is past x -16, both players are removed.
          if (GD.m_player[cpB].m_actionOver) {
            m_param[1]++;
            GD.m_player[cpB].setAction(GRes.DRAGON_CIRCLE, false);
          }
          if (m_param[1] == 1) {
            GD.m_player[cpB].setPosition(GD.m_player[cpB].getX() - 8, GD.m_player[cpB].getY() - 10);
          }
          if (m_param[1] == 2) {
            GD.m_player[cpB].setPosition(GD.m_player[cpB].getX() - 5, GD.m_player[cpB].getY() + 10);
          }
          if (m_param[1] > 2) {
            GD.m_player[cpB].setPosition(GD.m_player[cpB].getX() - 10, GD.m_player[cpB].getY() - 5);
            GD.m_player[cpA].setPosition(GD.m_player[cpB].getX(), GD.m_player[cpB].getY() - 20);
          }
          if (GD.m_player[cpB].getX() < -16) {
            GD.m_player[cpA] = null;
            GD.m_player[cpB] = null;
            GD.m_hero.expression = 0;
            resume();
          }
          break;
        case 2:
          // Step 2 moves cpA while its y exceeds the hero's by more than 16, then resumes.
          if (GD.m_player[cpA].getY() > GD.m_hero.getY() + 16) {
            GD.m_player[cpA].MovePlayer((byte)2, (byte)8);
          } else {
            resume();
          }
          break;
        case 3:
          if (GD.m_player[cpA].getY() < 144) {
            GD.m_player[cpA].MovePlayer((byte)8, (byte)8);
          } else {
            GD.m_player[cpA] = null;
            resume();
          }
          break;
        case 4:
          if (GD.m_hero.m_actionOver) {
            GD.m_hero.setAction(GD.m_hero.m_actionIDNow, false);
          }
          // Step 4: each effect player drifts 1 pixel per frame on each axis toward the furnace
          // position in m_param[1..2], stopping within 2 pixels.
          for (int i = 6; i <= 7; i++) {
            if (m_param[i] == -1)
              continue;
            if (GD.m_player[m_param[i]].m_actionOver) {
              GD.m_player[m_param[i]].setAction(GD.m_player[m_param[i]].m_actionIDNow, false);
            }

            if (GD.m_player[m_param[i]].getX() < m_param[1] - 2) {
              GD.m_player[m_param[i]].setPosition(GD.m_player[m_param[i]].getX() + 1, GD.m_player[m_param[i]].getY());
            }

            if (GD.m_player[m_param[i]].getY() < m_param[2] - 2) {
              GD.m_player[m_param[i]].setPosition(GD.m_player[m_param[i]].getX(), GD.m_player[m_param[i]].getY() + 1);
            }

            if (GD.m_player[m_param[i]].getX() > m_param[1] + 2) {
              GD.m_player[m_param[i]].setPosition(GD.m_player[m_param[i]].getX() - 1, GD.m_player[m_param[i]].getY());
            }

            if (GD.m_player[m_param[i]].getY() > m_param[2] + 2) {
              GD.m_player[m_param[i]].setPosition(GD.m_player[m_param[i]].getX(), GD.m_player[m_param[i]].getY() - 1);
            }

          }

          // At frame 10 the second effect is added at the hero's saved position, drawn one layer
          // below or above the hero like the first.
          if ((m_param[5] == 10) && (m_param[7] == -1)) {
            m_param[7] = GE.AddPlayer(GRes.ID_GHOSTWB, GRes.GHOSTWB_WHITE_HURT, m_param[3], m_param[4]);
            if (m_param[7] != -1) {
              GD.m_player[m_param[7]].m_flag[2] = true;
              if (GD.m_hero.faceto == 2)
                GD.m_player[m_param[7]].drawlayer = ((byte)(GD.m_hero.drawlayer - 1));
              else
                GD.m_player[m_param[7]].drawlayer = ((byte)(GD.m_hero.drawlayer + 1));
            }
          }
          m_param[5]++;
          // After 30 frames both effects are freed, the hero's state is restored and the step
          // ends.
          if (m_param[5] >= 30) {
            if (m_param[6] != -1)
              GD.m_player[m_param[6]] = null;
            m_param[6] = -1;
            if (m_param[7] != -1)
              GD.m_player[m_param[7]] = null;
            m_param[7] = -1;
            GD.m_hero.mainstate = 0;
            GD.m_hero.ChangeHeroState();
            GD.m_hero.attack = null;
            GD.m_hero.m_flag[2] = false;
            resume();
          }
          break;
        case 14:
          // Step 14 slides cpA left 5 pixels a frame. At x 0 it is removed, and if slot 0 holds
          // the master NPC, that slot is replaced by a ghost master at the same place with the
          // same script number.
          if (GD.m_player[cpA].getX() <= 0) {
            GD.m_player[cpA] = null;
            resume();

            if ((GD.m_player[0] == null) || (GD.m_player[0].m_animID != GRes.ID_NPC) || (GD.m_player[0].m_actionIDNow != GRes.NPC_MASTER))
              return;
            int playerX = GD.m_player[0].getX();
            int playerY = GD.m_player[0].getY();
            short scriptNo = GD.m_player[0].m_scriptNO;
            GD.m_player[0] = null;
            GD.m_player[0] = new GPlayer(GRes.ID_GHOSTMASTER, (byte)0);
            GD.m_player[0].setAction(GRes.GHOSTMASTER_BIG, false);
            GD.m_player[0].setPosition(playerX, playerY);
            GD.m_player[0].weapon = 2;
            GD.m_player[0].m_scriptNO = scriptNo;
            GD.m_player[0].MaxHp = 200;
            GD.m_player[0].HP = 200;
            GD.m_player[0].mainstate = 2;
            GD.m_player[0].stilltime = 10;
          } else {
            GD.m_player[cpA].setPosition(GD.m_player[cpA].getX() - 5, GD.m_player[cpA].getY());
          }
          break;
        case 15:
          // Step 15 moves the hero up 8 pixels a frame until y is 75 or less, and each frame
          // copies the hero's attack box, offset by its position, into lightsquare.
          if (GD.m_hero.getY() <= 75) {
            GD.m_hero.m_flag[2] = false;
            resume();
          } else {
            if (GD.m_hero.m_actionOver) {
              GD.m_hero.setAction(GD.m_hero.m_actionIDNow, false);
            }
            GD.m_hero.setPosition(GD.m_hero.getX(), GD.m_hero.getY() - 8);
          }

          byte[] hitbox = GD.m_hero.getAttBox();
          GD.lightsquare[0] = ((short)(hitbox[0] + GD.m_hero.getX()));
          GD.lightsquare[1] = ((short)(hitbox[1] + GD.m_hero.getY()));
          GD.lightsquare[2] = hitbox[2];
          GD.lightsquare[3] = hitbox[3];
          break;
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 16:
        case 17:
        default:
          resume();
          break;
        case 18:
          // Step 18 walks the hero until changedir is set, then counts m_param[1] from 1 to 5
          // before restoring expressions and releasing both characters.
          if (m_param[1] == 0)
          {
            if (GD.m_hero.m_actionOver) {
              GD.m_hero.setAction(GD.m_hero.m_actionIDNow, true);
            }
            GD.m_hero.MoveHero();
            GD.Adjustmap();
            if (GD.m_hero.changedir) {
              GD.m_hero.setAction(GRes.ZK_R_STAND, false);
              GD.m_player[cpA].setExpression((byte)3);
              GD.m_hero.setExpression((byte)3);
              m_param[1] = 1;
            }
          } else {
            m_param[1]++;
            if (m_param[1] >= 5) {
              GD.m_player[cpA].setAction(0, false);
              GD.m_player[cpA].setExpression((byte)0);
              GD.m_hero.setExpression((byte)0);
              GD.m_player[cpA].m_flag[2] = false;
              GD.m_hero.m_flag[2] = false;
              resume();
            }
          }
          break;
        case 19:
          if (GD.m_hero.m_actionOver) {
            GD.m_hero.setAction(GRes.ZK_U_WALK, false);
          }
          if (GD.m_hero.getY() <= 56) {
            GD.m_hero.m_flag[2] = false;
            resume();
          } else {
            GD.m_hero.setPosition(GD.m_hero.getX(), GD.m_hero.getY() - 8);
          }
          break;
        case 20:
          // Step 20 heals 30 HP per frame, then clamps HP to MaxHp and resumes once it is reached.
          GD.m_hero.HP += 30;
          if (GD.m_hero.HP >= GD.m_hero.MaxHp) {
            GD.m_hero.HP = GD.m_hero.MaxHp;
            GD.m_hero.m_flag[2] = false;
            resume();
          }
        }

        break;
      case 32:
        if (m_param[1] == 1) {
          if (m_param[2] >= 6) {
            controlA.special.remove = true;
            controlA.setAction(GRes.OBJ0_GREENTREE, false);
            controlA.m_scriptNO = -1;
            resume();
          } else {
            m_param[2]++;
          }
        } else {
          resume();
        }
        break;
      case 20:
        // Left and right toggle the answer between 0 and 1, wrapping at both ends.
        if (GE.getInput(GRes.KEY_L) == 1) {
          m_variable[m_param[0]]--;
          if (m_variable[m_param[0]] < 0)
            m_variable[m_param[0]] = 1;
        }
        if (GE.getInput(GRes.KEY_R) == 1) {
          m_variable[m_param[0]]++;
          if (m_variable[m_param[0]] > 1)
            m_variable[m_param[0]] = 0;
        }
        if (GE.getInput(GRes.KEY_ATTACK) == 1) {
          resume();
        }
        break;
      case 27:
        // drawchange is set on every poll and cleared again below when no key was handled.
        GD.drawchange = true;
        if (m_param[3] == 0) {
          m_param[3] = 1;
        } else if (GD.sub_gameScene == GRes.RUN_SHOW_MSG)
        {
          if (GE.getInput(GRes.KEY_ATTACK) == 1) {
            GE.page++;
            if (GE.page > GE.TotlePage)
              GD.sub_gameScene = 0;
          }
        } else {
          if (GE.getInput(GRes.KEY_STAR) == 1) {
            GD.gameScene = GRes.ST_RUN;
            resume();
            return;
          }

          // Layer 0 picks a category (0 abilities, 1 objects, 2 bag, wrapping) and an entry in it;
          // layer 1 is the action menu for that entry; layer 2 pages through a message.
          switch (GD.itemlayer)
          {
          case 0:
            // Entry count of the current category, used to wrap selectitem2; up, down and attack
            // are ignored while it is 0.
            byte highterminus = 0;
            switch (GD.selectitem1)
            {
            case 0:
              highterminus = (byte)GD.abilityinfo.size();
              break;
            case 1:
              highterminus = (byte)GD.objectsinfo.size();
              break;
            case 2:
              highterminus = (byte)GD.gbaginfo.size();
            }

            if (GE.getInput(GRes.KEY_L) == 1) {
              GD.selectitem1--;
              if (GD.selectitem1 < 0) GD.selectitem1 = 2;
              GD.selectitem2 = 0;

            }
            else if (GE.getInput(GRes.KEY_R) == 1) {
              GD.selectitem1++;
              if (GD.selectitem1 > 2) GD.selectitem1 = 0;
              GD.selectitem2 = 0;

            }
            else if ((highterminus > 0) && (GE.getInput(GRes.KEY_U) == 1))
            {
              GD.selectitem2--;
              if (GD.selectitem2 < 0) GD.selectitem2 = ((byte)(highterminus - 1));
            }
            else if ((highterminus > 0) && (GE.getInput(GRes.KEY_D) == 1))
            {
              GD.selectitem2++;
              if (GD.selectitem2 >= highterminus) GD.selectitem2 = 0;
            }
            else if (GE.getInput(GRes.KEY_ATTACK) == 1) {
              if (highterminus > 0) {
                GD.itemlayer = 1;
                GD.selectitem3 = 0;
              }
            }
            else if (GE.getInput(GRes.KEY_SOFT2) == 1) {
              GD.gameScene = GRes.ST_RUN;
              resume();
            } else {
              GD.drawchange = false;
            }break;
          case 1:
            if (GE.getInput(GRes.KEY_SOFT2) == 1) {
              GD.itemlayer = 0;
            } else {
              // Action menu length is 2 for abilities and bag and 3 for objects; the last option
              // returns to layer 0 and option 0 opens layer 2.
              highterminus = 0;
              if ((GD.selectitem1 == 0) && (GD.abilityinfo.size() > 0))
                highterminus = 2;
              else if ((GD.selectitem1 == 1) && (GD.objectsinfo.size() > 0))
                highterminus = 3;
              else if ((GD.selectitem1 == 2) && (GD.gbaginfo.size() > 0)) {
                highterminus = 2;
              }
              if ((highterminus > 0) && (GE.getInput(GRes.KEY_U) == 1))
              {
                GD.selectitem3--;
                if (GD.selectitem3 < 0) GD.selectitem3 = ((byte)(highterminus - 1));
              }
              else if ((highterminus > 0) && (GE.getInput(GRes.KEY_D) == 1))
              {
                GD.selectitem3++;
                if (GD.selectitem3 >= highterminus) GD.selectitem3 = 0;
              }
              else if ((highterminus > 0) && (GE.getInput(GRes.KEY_ATTACK) == 1))
              {
                if (GD.selectitem3 == highterminus - 1) {
                  GD.itemlayer = 0;

                }
                else if (GD.selectitem3 == 0) {
                  GD.itemlayer = 2;
                  GE.isgetpage = false;

                }
                else if ((GD.selectitem1 == 1) && (GD.selectitem3 == 1))
                {
                  boolean isconsume = false;
                  byte[] objectsinfo = (byte[])GD.objectsinfo.elementAt(GD.selectitem2);
                  // Using an object: if it is the item named by variable m_param[1] while variable
                  // m_param[0] is 1, variable m_param[2] is set and the script resumes. Otherwise
                  // ids up to 13 show a fixed notice, 14 and 15 become shortcut item 1 or 2, and
                  // 16 and 17 add 5 to Counteract or Power and use up one unit.
                  if ((objectsinfo[2] == m_variable[m_param[1]]) && (m_variable[m_param[0]] == 1))
                  {
                    m_variable[m_param[2]] = 1;
                    GD.gameScene = GRes.ST_RUN;
                    resume();
                  }
                  else if (objectsinfo[2] <= 13) {
                    GE.showMessage("暂时无法使用");
                  } else if ((objectsinfo[2] == 14) || (objectsinfo[2] == 15)) {
                    GD.Currentuse = ((byte)(objectsinfo[2] - 13));
                    GE.showMessage("按快捷键1使用");
                    GD.itemlayer = 0;
                  }
                  else if (objectsinfo[2] == 16) {
                    GD.Counteract += 5;
                    isconsume = true;
                  } else if (objectsinfo[2] == 17) {
                    GD.Power += 5;
                    isconsume = true;
                  }

                  // When the last unit is used, the entry leaves the list and the selection moves
                  // back one, staying at -1 only when the list is now empty.
                  if (isconsume) {
                    GD.objects[objectsinfo[2]]--;
                    if (GD.objects[objectsinfo[2]] <= 0) {
                      GD.objectsinfo.removeElementAt(GD.selectitem2);
                      GD.selectitem2--;
                      if ((GD.selectitem2 < 0) && (GD.objectsinfo.size() > 0))
                        GD.selectitem2 = 0;
                    }

                  }

                  GD.itemlayer = 0;
                }

              }
              else
              {
                GD.drawchange = false;
              }
            }break;
          case 2:
            if (GE.getInput(GRes.KEY_ATTACK) == 1) {
              GE.page++;
              if (GE.page > GE.TotlePage)
                GD.itemlayer = 0;
            }
            else if (GE.getInput(GRes.KEY_SOFT2) == 1) {
              GD.itemlayer = 0;
            } else {
              GD.drawchange = false;
            }
            break;
          }
        }break;
      case 12:
        // Moves the hero 2 pixels in direction m_param[1] (8, 4, 6 or 2) and spends the step
        // budget set by runCommand; any other direction spends it without moving.
        switch (m_param[1]) {
        case 8:
          GD.m_hero.setPosition(GD.m_hero.getX(), GD.m_hero.getY() + 2);
          break;
        case 4:
          GD.m_hero.setPosition(GD.m_hero.getX() - 2, GD.m_hero.getY());
          break;
        case 6:
          GD.m_hero.setPosition(GD.m_hero.getX() + 2, GD.m_hero.getY());
          break;
        case 2:
          GD.m_hero.setPosition(GD.m_hero.getX(), GD.m_hero.getY() - 2);
        }

        if (GD.m_hero.m_actionOver) {
          GD.m_hero.setAction(GD.m_hero.m_actionIDNow, true);
        }
        m_param[7] -= 2;
        if (m_param[7] < 0) {
          GD.m_hero.m_flag[2] = false;
          resume();
        }
        break;
      default:
        // Instructions that finished in runCommand move on here.
        m_curIns++;
      }
    }
    catch (Exception e)
    {
      GE.reportError("Back Command Error! insID = " + insID, e);
    }
  }

  /**
   * Points the interpreter at instruction 0 of a script and clears any pause; runCommand loads the
   * script on demand, and m_recursionLevel is left unchanged.
   */
  public static void runScript(int script)
  {
    m_bControl = false;
    m_bRunning = true;
    m_bMessageRunning = false;
    m_curScript = ((short)script);
    m_curIns = 0;
  }

  /**
   * Conditions are combined with AND: when all are true the if falls through, and the first false
   * one adds the stored offset to m_curIns, which backCommand then increments. Example: an if at
   * index 10 with offset 3 continues at 14 when a condition fails and at 11 when all hold. With
   * zero conditions it always falls through.
   */
  private static void ifStatement() {
    int ex_count = m_script[m_curScript][m_curIns][1];

    // on the first false condition, jump by the offset stored at the end
    for (int i = 0; i < ex_count; i++) {
      if (isConditionTrue(m_script[m_curScript][m_curIns][(2 + i * EXPRESSION_LEN)], m_script[m_curScript][m_curIns][(2 + i * EXPRESSION_LEN + 1)], m_script[m_curScript][m_curIns][(2 + i * EXPRESSION_LEN + 2)], m_script[m_curScript][m_curIns][(2 + i * EXPRESSION_LEN + 3)], m_script[m_curScript][m_curIns][(2 + i * EXPRESSION_LEN + 4)]))
      {
        continue;
      }

      int last_ins = m_script[m_curScript][m_curIns].length - 1;
      short offset = m_script[m_curScript][m_curIns][last_ins];
      m_curIns += offset;
      return;
    }
  }

  /**
   * Identifier operands are replaced by their variable's value, and every other type compares the
   * stored short as is, so a string operand compares its pool index. Example: variable 2 holding
   * 5, tested with O_GT against integer 3, is true.
   */
  private static boolean isConditionTrue(int tp1, int param1, int op_type, int tp2, int param2)
  {
    if (tp1 == T_IDENTIFER) {
      param1 = m_variable[param1];
    }
    if (tp2 == T_IDENTIFER) {
      param2 = m_variable[param2];
    }
    switch (op_type) {
    case O_EQ:
      return param1 == param2;
    case O_NE:
      return param1 != param2;
    case O_LT:
      return param1 < param2;
    case O_GT:
      return param1 > param2;
    case O_LE:
      return param1 <= param2;
    case O_GE:
      return param1 >= param2;
    }
    return false;
  }

  /**
   * Stops the run loop and marks an instruction as waiting, so runCommand skips while backCommand
   * polls until resume.
   */
  private static void pause()
  {
    GE.message("......Pause Script ......");
    m_bRunning = false;
    m_bMessageRunning = true;
  }

  /**
   * Ends a wait by moving past the waiting instruction, and resets the sub-scene and message page
   * shared with the display code.
   */
  private static void resume()
  {
    GE.message("......Resume Script ......");
    m_bMessageRunning = false;
    m_bRunning = true;
    m_curIns++;
    GD.sub_gameScene = 0;
    GE.page = 0;
  }

  /**
   * Stops without marking a wait and sets m_bControl, leaving m_curIns where it is.
   */
  private static void hang() {
    GE.message("......Hang Script ......");
    m_bRunning = false;
    m_bMessageRunning = false;
    m_bControl = true;
  }

  /**
   * Sets only m_bControl; the running and pause flags stay as they are.
   */
  public static void suspend()
  {
    GE.message("......stop state ......");

    m_bControl = true;
  }

  /**
   * Clears only m_bControl; where the script stands is not changed.
   */
  public static void continues()
  {
    GE.message("......continues Script ......");

    m_bControl = false;
  }
}
