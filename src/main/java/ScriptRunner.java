/*
 * Loads a compiled script file into per-script instruction tables and runs them against the game
 * state held in Game2 and GameUtil. loadScript parses the header and one script's instructions
 * into scriptInstructions, putting string operands into the shared strings pool; unloadScript
 * gives those slots back. runScript loops over executeInstruction, which copies operand values
 * into params and performs an action, and stepBack, which moves currentInstruction, carries out
 * IF, CALL, RETURN and BREAK, and polls input or animation for actions that paused the script. A
 * waiting action calls pauseScript, and its matching stepBack case calls resumeScript once its
 * condition is met; params holds that action's progress in between. initScript must run first so
 * that the header, the variables, the script table and params exist.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * All interpreter state is static, so there is one script context shared by every caller.
 */
public class ScriptRunner {

   	
    //动作

   static final byte KEY_SELECT = 5;

   /**
    * Key codes passed to GameUtil.keyState; stepBack treats a returned state of 1 as a press.
    */
   static final byte KEY_UP   = 2;

	
    


	//指令
	static final byte OP_IF        = -1;
	/**
	 * Control opcodes are negative, while game actions use codes from 1 up. unloadScript relies on
	 * this: it scans only non-negative IDs, because IF rows use a different operand layout.
	 * executeInstruction has cases only for UNLOAD, LOAD and BREAK; stepBack carries out CALL, IF,
	 * RETURN and BREAK.
	 */
	static final byte OP_CALL      = -2;
	static final byte OP_RETURN    = -3;
	static final byte OP_BREAK     = -4;
	static final byte OP_LOAD_SCRIPT    = -5;
	static final byte OP_UNLOAD_SCRIPT  = -6;
	
	//参数类型
	static final byte TERM_VARIABLE  = 0x0A;
	/**
	 * Label, variable, number and address values are read as two-byte shorts, flag and key values
	 * as one byte, and the string tags as UTF text placed in the strings pool. compareOperands
	 * resolves TERM_VARIABLE values through the variables array.
	 */
	static final byte TERM_NUMBER    = 0x0B;
	static final byte TERM_ADDRESS   = 0x0C;
	static final byte TERM_STRING    = 0x0D;
	static final byte TERM_STRING_ALT  = 0x0E; 
	static final byte TERM_KEY       = 0x0F;
	static final byte TERM_FLAG      = 0x10; 
	static final byte TERM_LABEL     = 0x11;
	
	//脚本指令
	static final byte OP_SET_FLAG       = 10;
	static final byte OP_PARAM_SET      = 11;
	static final byte OP_SHOW_TEXT   	= 12;
	static final byte OP_SPRITE_MOVE   	= 13;
	static final byte OP_ACTION 	    = 14; 
	static final byte OP_ITEM           = 15;
	
	//变量
	static byte[] variables;
	
	//文本
	static Vector strings = new Vector();
	
	
	/**
	 * Sprite picked by action 11 or found by action 32; stepBack waits on its finished flag or
	 * removes its child through it.
	 */
	static Sprite targetSprite;
	
	/**
	 * Index into Game2.npcs of the NPC most recently spawned by action 2 or by action 14. Later
	 * actions move, restyle or remove it, and several of them check for -1 before indexing.
	 */
	static short targetIndex;
	
	/**
	 * Index of a second NPC, set by action 14 sub-action 1 and read by that sub-action's animation
	 * in stepBack and by action 37.
	 */
	static short secondaryIndex;
	
	//定时器
	static short scriptSpeed;
	
	
    //脚本数据
	public static short[][][] scriptInstructions;
	
	 //动作
    public static final byte KEY_DOWN = 8;
	//脚本参数
	public static short[] params;
	 //动作            
   public static final byte MOVE_SPEED = 8;
	
	//脚本调用栈
	public static short[][] callStack;

	//递归层数
	public static byte recursionLevel;
	
	//当前脚本
	public static short currentScript;
	
	//当前指令
	public static short currentInstruction;
	
	//脚本状态
	public static boolean running;
	
	/**
	 * True while an action waits. executeInstruction does nothing while it is set, so params keeps
	 * the waiting action's values for stepBack.
	 */
	public static boolean paused;
	
	/**
	 * Set true when the script ends or hangs; startScript and continueScript clear it.
	 */
	public static boolean updateRunning;
	
	//脚本文件
	public static String scriptFile;   

	//初始化脚本
	public static void initScript(String name)
	{
		// Order matters here. scriptFile must be set before loadScript opens it, and the full load
		// of script 0 allocates variables and scriptInstructions, which every later head-only load
		// indexes into. An exception is logged and leaves the fields set so far.
		try
		{
			GameUtil.debug("Initialize Script...");
			scriptFile = name;
			GameUtil.debug("Set Script File " + scriptFile);
			// Eight rows of (script, instruction) pairs, so CALLs can nest at most eight deep.
			callStack = new short[8][2];
			recursionLevel = 0;
			GameUtil.debug("Set Recursion Level " + recursionLevel);
			
			currentScript = 0;
			currentInstruction = 0;
			GameUtil.debug("Set Current Script No. " + currentScript);
			GameUtil.debug("Set Current Instruction No. " + currentInstruction);
			
			GameUtil.debug("Load Script " + currentScript + "...");
			// Passing false for headOnly makes readHeader read the initial variables and allocate
			// the script table.
			loadScript(currentScript, false);

			GameUtil.debug("Set Param Max Num 8");
			// params has eight slots, so an instruction with more than eight operands throws
			// inside executeInstruction and is only logged there.
			params = new short[8];
			

			updateRunning = false;
			GameUtil.debug("Set playUpdate Running " + updateRunning);
			// Running and not paused, so the first runScript pass executes instruction 0.
			running = true;
			GameUtil.debug("Set Message Loop " + running);
			paused = false;
			GameUtil.debug("Set Message Running " + paused);
			
		}
		catch(Exception e)
		{
			GameUtil.error("Script Initialize Error!", e);
		}
	}
	
	
	/**
	 * Reads the header: a short variable count, that many byte variables, then a short script
	 * count. With headOnly it skips those bytes instead (the count plus two for the script count),
	 * which leaves the stream at the offset table and keeps the current variables; for example, 10
	 * variables means 12 bytes are skipped. Without headOnly it replaces variables with their
	 * initial values and allocates an empty scriptInstructions table.
	 */
	private static void readHeader(DataInputStream ds, boolean headOnly)
	{
		try
		{
			short varNum = ds.readShort();
			
			if (headOnly)
			{
				GameUtil.debug("Skip The Head");
				ds.skip(varNum + 2);
			}
			else
			{
				GameUtil.debug("Variable Count " + varNum);
				variables = new byte[varNum];
				for (int i = 0; i < varNum; i++)
				{
					variables[i] = ds.readByte();
					GameUtil.debug("Variable Value " + variables[i]);
				}
				
				short scriptNum = ds.readShort();
				scriptInstructions = new short[scriptNum][][];
				GameUtil.debug("Script Count " + scriptNum);
			}
		}
		catch(Exception e)
		{
			GameUtil.error("Read Head Error!", e);
		}
	}
	
	
	public static void loadScript(int cur, boolean headOnly)
	{
		try
		{
			// Head-only loads return early for scripts already in memory, so LOAD_SCRIPT and
			// on-demand loads never parse a script twice or duplicate its strings. A full load
			// always parses and also resets variables.
			if ( headOnly && scriptInstructions[cur] != null)
			{
				return;
			}
			
			// A new stream is opened on every load and positioned by skipping forward. The name is
			// resolved through the String class's getResourceAsStream, so a name without a leading
			// slash is looked up against that class's package.
			DataInputStream ds = new DataInputStream(scriptFile.getClass().getResourceAsStream(scriptFile));
			
			readHeader(ds, headOnly);
			
			// Skips the offset entries for scripts before cur (two bytes each), then reads entry
			// cur and skips that many bytes onward to the script body. Example: for cur 3, six
			// bytes are skipped, the fourth entry is read and its value is skipped from there.
			ds.skip(cur*2);
			
			ds.skip(ds.readShort());
			
			
			short insNum = ds.readShort();
			GameUtil.debug("Instruction Count " + insNum);
			scriptInstructions[cur] = new short[insNum][];
			
			for (int i = 0; i < insNum; i++)
			{
				int j = 0;
	              
				if(cur == 34 && i == 0)
				{
					int ae =6;
				}
				
				short insID = ds.readShort();
				short argCount = (short) ds.readByte();
				GameUtil.debug("Instruction ID " + insID);
				GameUtil.debug("Parameter Count " + argCount);
				
				if (insID == OP_IF)
				{
					// An IF row holds the ID, the condition count, five shorts per condition (left
					// type, left value, operator, right type, right value) and a trailing skip
					// count. Example: two conditions give 2 + 10 + 1 = 13 shorts, with the skip at
					// index 12.
					scriptInstructions[cur][i] = new short[2 + argCount*5 + 1];
				}
				else
				{
					// Other rows hold the ID, the operand count and a type/value pair per operand;
					// for example, three operands give 8 shorts.
					scriptInstructions[cur][i] = new short[2 + argCount*2];
				}
				
				//脚本指令ID
				scriptInstructions[cur][i][j++] = insID;
				
				//参数个数
				scriptInstructions[cur][i][j++] = argCount;
				
				//参数
				for (int k = 0; k < argCount; k++)
				{
					if (insID == OP_IF)
					{
						//条件死否相等
						readTerminal(ds, scriptInstructions[cur][i], j);
						// readTerminal writes two slots starting at j but cannot move the caller's
						// index, so j is moved here.
						j += 2;
						
						//逻辑运算符
						scriptInstructions[cur][i][j++] = ds.readByte();
						
						GameUtil.debug("Op Type " + scriptInstructions[cur][i][j-1]);
						
						//逻辑运算符结果
						readTerminal(ds, scriptInstructions[cur][i], j);
						j += 2;
					}
					else
					{
						//参数
						readTerminal(ds, scriptInstructions[cur][i], j);
						j += 2;
					}
				}
				
				// The skip count follows all conditions; evaluateConditions reads it from the
				// row's last slot.
				if (insID == OP_IF)
				{
					//指令跳转数
					scriptInstructions[cur][i][j++] = ds.readShort();
					GameUtil.debug("Skip " + scriptInstructions[cur][i][j-1]);
				}
				
			}
			
			// On a read failure the catch logs the error, and the current row keeps whatever was
			// filled before the failure.
			ds.close();
			ds = null;
		}
		catch(Exception e)
		{
			GameUtil.error("Load Script Error!", e);
		}
	}
	
	
	/**
	 * Reads one operand: a type byte, then a value whose size depends on the type. It stores the
	 * type at instruction[index] and the value at instruction[index+1]. A string operand is stored
	 * as its index in the strings pool. An unrecognised type consumes no value bytes and stores 0.
	 */
	private static void readTerminal(DataInputStream ds, short[] instruction, int index)
	{
		try
		{
			byte terminalType = ds.readByte();
			
			short terminalValue = 0;
			
			switch(terminalType)
			{
				// These four cases fall through to one shared two-byte read.
				case TERM_LABEL:
					
				case TERM_VARIABLE:
							
				case TERM_NUMBER:
					
				case TERM_ADDRESS:
				
					terminalValue = ds.readShort();
					
					break;
					
				// One-byte values are sign-extended into the short slot.
				case TERM_FLAG:
					
				case TERM_KEY:
					
					terminalValue = (short) ds.readByte();
					
					break;
					
			
				case TERM_STRING:
					
				case TERM_STRING_ALT:
					
					String text = ds.readUTF();

					ByteArrayOutputStream baos = null;
					
					// Reuses the first slot that unloadScript emptied to "", so reloading scripts
					// does not keep growing the pool; only when there is none is the text
					// appended. Example: pool [a, "", c] with new text t becomes [a, t, c] and the
					// stored value is 1.
					for (int i = 0; i < strings.size(); i++)
					{
						String temp = (String) strings.elementAt(i);
						if ( temp != null && temp.equals(""))
						{
							strings.setElementAt(text, i);
							terminalValue = (short) i;
							baos = null;
							text = null;
							
							GameUtil.debug("Teminal Type " + terminalType + " Teminal Value " + terminalValue);
							
							instruction[index++] = terminalType;
							instruction[index++] = terminalValue;
							// Returns early because the type and value are already stored.
							return;
						
						}
					}
					
					strings.addElement(text);
					terminalValue = (short) (strings.size() - 1);
					
					baos = null;
					text = null;
					
					break;
			
			}
			
			GameUtil.debug("Teminal Type " + terminalType + " Teminal Value " + terminalValue);
			instruction[index++] = terminalType;
			instruction[index++] = terminalValue;
		}
		catch(Exception e)
		{
			GameUtil.error("Read Teminal Error!", e);
		}
	}
	
	
	/**
	 * Drops script cur's instructions and frees its string operands by setting their pool slots to
	 * "", which readTerminal then reuses. It does nothing for a script that is not loaded. Only
	 * rows with a non-negative ID are scanned: there operand k's type is at 2+2k and its value at
	 * 3+2k. IF rows, with their five-short layout, have a negative ID and are passed over.
	 */
	public static void unloadScript(int cur)
	{
		try
		{
			if (scriptInstructions[cur] == null) return;
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			DataOutputStream dos = new DataOutputStream(baos);
	
			dos.writeUTF("");
			
			byte[] str = baos.toByteArray();
		
			baos = null;
			dos = null;
			
			for (int i = 0; i < scriptInstructions[cur].length; i++)
			{
				short insID = scriptInstructions[cur][i][0];

				if (insID >= 0)
				{
					short argCount = scriptInstructions[cur][i][1];
					
					for (int j = 0; j < argCount; j++)
					{
						short terminalType = scriptInstructions[cur][i][2 + j*2];
						
						if (terminalType == TERM_STRING || terminalType == TERM_STRING_ALT)
						{
							short terminalValue  = scriptInstructions[cur][i][3 + j*2];
							strings.setElementAt("", terminalValue);
							
							GameUtil.debug("Remove String Instruction ID " + insID);
						}
					}
				}
			}
			
			// With the row gone, executeInstruction or stepBack reloads it head-only the next time
			// it is reached.
			scriptInstructions[cur] = null;
			
			System.gc(); 
		}
		catch(Exception e)
		{
			GameUtil.error("UnLoad Script Error!", e);
		}
	}
	
    
	/**
	 * Runs instructions until the script pauses, hangs or ends, calling Game2.updateFrame after
	 * each step. While paused, each call makes one pass in which executeInstruction does nothing
	 * and stepBack polls the waiting action, so the caller has to keep calling it until the wait
	 * ends. The loop bound lets currentInstruction equal the length, the end position that
	 * stepBack uses to return from a call.
	 */
	public static void runScript()
	{
		try
		{

			do
			{
				executeInstruction();
				stepBack();
				Game2.updateFrame();
			}
			while (running && currentInstruction <= scriptInstructions[currentScript].length);
		}
		catch(Exception e)
		{
			GameUtil.error("Script Run Error!", e);
		}
	}
	
	
	/**
	 * Performs the action at currentInstruction without moving it; stepBack does the moving.
	 * Operand values are copied into params[0..count-1] first, and higher slots keep values from
	 * earlier instructions. Actions that wait call pauseScript, which ends the loop, and
	 * stepBack's matching case polls until it calls resumeScript. insID starts at -100, so a
	 * failure before the ID is read is logged with that value.
	 */
	private static void executeInstruction()
	{
		short insID = -100;
		
		try
		{
			if (paused)
			{
				
				return;
			}
			
			// A script that was unloaded, or never loaded, is parsed on demand.
			if (scriptInstructions[currentScript] == null)
			{
				loadScript(currentScript, true);
			}
			
			// An out-of-range position, including the end position equal to the length, does
			// nothing here; stepBack handles the end.
			if((currentInstruction >= 0) && (currentInstruction < scriptInstructions[currentScript].length))
			{
				insID = scriptInstructions[currentScript][currentInstruction][0];
			}
			else
			{
				
				return;
			}
			
			
			if (insID != OP_IF)
			{
				//脚本参数个数
				short argCount = scriptInstructions[currentScript][currentInstruction][1];
				
				//取得参数值
				int j = 3;
				// Starts at index 3, the first operand's value, and steps by two past each type
				// slot, so params receives values only. IF rows are left out because their layout
				// differs.
				for (int i = 0; i < argCount; i++)
				{
					params[i] = scriptInstructions[currentScript][currentInstruction][j];
					j += 2;
				}
			}
				
			switch(insID)
			{
				// UNLOAD and LOAD take the script number from params[0]. BREAK only logs here and
				// is carried out in stepBack.
				case OP_UNLOAD_SCRIPT:
					unloadScript(params[0]);
					GameUtil.trace("        Message Loop: Instruction: UnLoadScript " + params[0]);
					break;
					
				case OP_LOAD_SCRIPT:
					loadScript(params[0], true);
					GameUtil.trace("        Message Loop: Instruction: LoadScript " + params[0]);
					break;

				case OP_BREAK:
					GameUtil.debug("        Message Loop: Instruction: Break");
					break;
						
				// Starts a scene switch and waits. params[2] is reset to 0 as the flag that makes
				// stepBack's case 1 wait one pass before calling Game2.switchScene with params[0]
				// and params[1].
				case 1:
				
					Game2.sceneSwitching = true;
					Game2.heroRect[2] = 0;
					params[2] = 0;
					Game2.sceneData = null;
					pauseScript();
					break;
					
				// Spawns an NPC at tile coordinates plus pixel offsets, 16 pixels per tile: x
				// comes from params[3] and params[4], y from params[2] and params[5]. Example:
				// params[3] 2 and params[4] 5 give x 37. The returned index becomes targetIndex.
				case 2://精灵传送
					targetIndex = (short) GameUtil.addNpc(
						params[0], params[1], 16*params[3]+params[4], 16*params[2]+params[5]);
					break;
					
				case 3://精灵显示图像
					Game2.hero.setCell(params[0], true);
					break;
					
				// Moves the hero to a tile position with pixel offsets, absolute when params[4] is
				// 0 and relative to the hero otherwise, then clamps the result to the map image.
				case 4://精灵移动
				 
				 	int moveSpeed = 0;
	            	int distance = 0;
	             
	            	int prev[] = new int[2];
	            	
	            	// While tracking, prev holds the hero's offset from its current track point,
	            	// so the point can be moved with the hero and keep that offset.
	            	if (Game2.trackingHero)
	            	{
						prev[0] = Game2.hero.getX() - Game2.trackPoints[Game2.trackIndex][1];
						prev[1] = Game2.hero.getY() - Game2.trackPoints[Game2.trackIndex][2];
	            	}
	            	
	            	//计算精灵位置
	            	int nextX;
		            int nextY;
					if (params[4] == 0)//绝对位置
					{
						nextX = 16*params[1]+params[2];
						nextY= 16*params[0]+params[3];
					}
					else//相对位置
					{
						nextX = Game2.hero.getX()+16*params[1]+params[2];
						nextY = Game2.hero.getY()+16*params[0]+params[3];
					}
					
					// Keeps x between 3 and the map width minus the hero width minus 3. Example:
					// map width 160, hero width 16 and nextX 150 exceed the bound 141, so x
					// becomes 141.
					if (nextX < 3)
					{
		                nextX = 3;
					}
					else if (nextX + Game2.hero.width + 3 > Game2.mapImage.getWidth())
					{
		                nextX = Game2.mapImage.getWidth() - Game2.hero.width - 3;
					}
					
					// Keeps y between 0 and the map height minus the hero height.
					if (nextY < 0)
					{
		                nextY = 0;
					}
					else if (nextY + Game2.hero.height > Game2.mapImage.getHeight())
					{
						nextY = Game2.mapImage.getHeight() - Game2.hero.height;
					}
					
					//设置精灵新的位置
					if (!Game2.trackingHero)
					{
						Game2.hero.setPosition(nextX, nextY);
					}
					else
					{
						// The track point records the map index and is shifted so that hero minus
						// point equals prev again.
						Game2.trackPoints[Game2.trackIndex][0] = (short)Game2.mapIndex;
						Game2.trackPoints[Game2.trackIndex][1] = (short)((int)nextX - prev[0]);
						Game2.trackPoints[Game2.trackIndex][2] = (short)((int)nextY - prev[1]);
						Game2.hero.setPosition(nextX, nextY);
					}
					
					Game2.updateCamera();
					
					//当主角摇摆的时候,使士兵,领导同步
					if (Game2.stage == 1 && variables[0] >= 3&&variables[0] <= 4)
					{
						//士兵
						if (Game2.hero.moveMode == 4)
						{
							// In stage 1, while variables[0] is 3 or 4, the NPC at targetIndex
							// copies the hero's move mode 4 or 6 and its position.
							Game2.npcs[targetIndex].moveMode = 4;
			             	Game2.npcs[targetIndex].setPosition(Game2.hero.getX(), Game2.hero.getY());
						}
						//领导
						if (Game2.hero.moveMode == 6)
						{
							Game2.npcs[targetIndex].moveMode = 6;
			             	Game2.npcs[targetIndex].setPosition(Game2.hero.getX(), Game2.hero.getY());
						}
					}
					
					break;
					
				// shakeScreen receives all eight params slots.
				case 5://震动屏幕
					GameUtil.shakeScreen(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7]);
				
					break;
					
				// Shows strings[params[0]] and waits; stepBack's case 6 pages through it with the
				// select key.
				case 6://对话框
					GameUtil.showMessage((String) strings.elementAt(params[0]));
					pauseScript();
					break;
					
				// The value is narrowed to a byte, so 300 is stored as 44.
				case 7://设置全局变量
					variables[params[0]] = (byte) params[1];
					if (params[0] == 0)
					{
						System.out.println("process=="+variables[params[0]]);
					}
					break;
					
				// Stores the hero's cell index, narrowed to a byte.
				case 8://取得精灵ID
					variables[params[0]] = (byte) Game2.hero.cell;
					break;
					
				// Adds params[2] to item count params[0] and to counter variable params[1], then
				// shows strings[params[3]] and waits for paging.
				case 9://设置被捡道具
					Game2.itemCounts[params[0]] += params[2];//增加道具个数
					variables[params[1]] += params[2];//道具个数
					GameUtil.showMessage((String) strings.elementAt(params[3]));
					pauseScript();
					break;
					
				// Marks item params[0] visible, sets variable params[1] to 1 and waits while
				// strings[params[2]] is paged.
				case 10://设置需收集道具
					Game2.itemFlags[params[0]] = true;//道具可见
					variables[params[1]] = 1;
					GameUtil.showMessage((String) strings.elementAt(params[2]));
					pauseScript();
					break;
					
				// Finds the first sprite whose tile column (x/16) is params[1] and row (y/16) is
				// params[0], restyles it and makes it targetSprite; stepBack waits until its
				// animation finishes. With no match, targetSprite keeps its previous sprite.
				case 11://设置精灵状态
					{
						for (int i = 0; i < Game2.sprites.size(); i++)
						{
							Sprite sprite = (Sprite)Game2.sprites.elementAt(i);
							
							if (sprite.getX()/16 == params[1] && sprite.getY()/16 == params[0])
							{
								sprite.kind = params[2];
								sprite.setCell(params[3], false);
								sprite.flags[2] = true;
								sprite.slot = -1;
								targetSprite = sprite;
								break;
							}
						}
						
						pauseScript();
						break;
					}
					
				// Places the effect rectangle in tiles from the map offset: column params[3], row
				// params[2], width params[4] tiles and height params[5] tiles less 11 pixels. A
				// params[0] of 0 moves it down 8 pixels. params[7] starts at 30 as the countdown
				// for stepBack's case 12.
				case 12://显示特效
					Game2.effectRect[0] = Game2.mapOffsetX + 16*params[3];
					Game2.effectRect[1] = Game2.mapOffsetY + 16*params[2];
					Game2.effectRect[2] = 16*params[4];
					Game2.effectRect[3] = 16*params[5] - 11;
					
					if (params[0] == 0)
					{
						Game2.effectRect[1]+=8;
					}
					
					params[7] = 30;
					Game2.hero.flags[2] = true;
					Game2.uiMode = 3;
					pauseScript();
					break;
					
				// Shows strings[params[1]] in a bubble for sprite params[0] and waits for paging.
				case 13://精灵气泡举起的效果
					String text = (String) strings.elementAt(params[1]);
					GameUtil.showBubble((byte )params[0], text);
					text = null;
					pauseScript();
					break;
					
				// params[0] picks the sub-action. The script pauses first and stepBack's case 14
				// runs the per-pass part; for sub-actions it has no case for, it resumes at once.
				case 14://精灵行为
					pauseScript();
					
					switch(params[0])
					{
						// Spawns the second NPC and sets params[1] to 1 as the phase counter that
						// stepBack advances.
						case 1://叔叔清醒
							Game2.hero.effect = 3;
							secondaryIndex = (short) GameUtil.addNpc(4, 1, 96, 112);
							Game2.npcs[secondaryIndex].setMirrored(true);
							Game2.npcs[targetIndex].flags[2] = true;
							Game2.npcs[secondaryIndex].flags[2] = true;
							params[1] = 1 ;
							break;
							
						// The new NPC becomes targetIndex; stepBack moves it up until it is within
						// 16 pixels below the hero.
						case 2://跳跃
							targetIndex = (short) GameUtil.addNpc(5, 1, 27, 144);
							Game2.npcs[targetIndex].flags[2] = true;
							Game2.hero.setCell(0, false);
							break;
							
						case 3://移动
							Game2.npcs[targetIndex].setCell(0, false);
							break;
								
						// params[1..2] take the position of the first sprite of kind 3 and cell
						// 10; with none, those slots keep this instruction's operand values.
						// params[3..4] take the hero's position.
						case 4://攻击行为..
							//寻找目标
							for (int i = 0; i < Game2.sprites.size(); i++)
							{
								Sprite sprite = (Sprite)Game2.sprites.elementAt(i);
								if (sprite.kind == 3 && sprite.cell == 10 )
								{
									params[1] = (short) sprite.getX();
									params[2] = (short) sprite.getY();
									break;
								}
							}
							
							params[3] = (short) Game2.hero.getX();
							params[4] = (short) Game2.hero.getY();
							// The hero faces sideways only when the vertical gap exceeds 8 and the
							// horizontal gap is larger; otherwise it faces up or down. Example:
							// target (100,50) and hero (40,40) give dy 10 > 8 and dx 60 > 10, with
							// the target to the right, so moveMode becomes 6.
							if (Math.abs(params[2] - params[4]) > 8 && 
								Math.abs(params[1] - params[3]) > Math.abs(params[2] - params[4]))
							{
								if (params[1] > params[3])
								{
									Game2.hero.moveMode = 6;
								}
								else
								{
									Game2.hero.moveMode = 4;
								}
							}
							else
							{
								if (params[2] > params[4])
								{
									Game2.hero.moveMode = 8;
								}
								else
								{
									Game2.hero.moveMode = 2;
								}
							}
							Game2.hero.state = 2;
							Game2.hero.stance = 0;
							Game2.hero.beginAttack();
					
							Game2.hero.target =null;
							//叔叔攻击时
							Game2.hero.flags[2] = true;
							// params[5] counts passes in stepBack, params[6] holds the first
							// spawned NPC, and params[7] holds the second, -1 until stepBack
							// spawns it.
							params[5] = 0;
							params[6] = (short) GameUtil.addNpc(9, 3,params[3], params[4]);
							params[7] = -1;
							
							if (params[6] != -1)
							{
								Game2.npcs[params[6]].flags[2] = true;
								// The spawned NPC's depth is one below the hero's when moveMode is
								// 2 and one above otherwise.
								if (Game2.hero.moveMode == 2)
								{
									Game2.npcs[params[6]].depth = (byte) (Game2.hero.depth - 1);
								}
								else
								{
									Game2.npcs[params[6]].depth = (byte) (Game2.hero.depth + 1);
								}
							}

							break;
							
						// Sets flags[4] on the target NPC and, when the hero is above y 64, moves
						// the NPC to (16,80).
						case 5://隐蔽
							Game2.npcs[targetIndex].flags[4] = true;
							if (Game2.hero.getY() < 64)
							{
								Game2.npcs[targetIndex].setPosition(16, 80);
							}
							break;
							
						case 6:
							Game2.npcs[targetIndex].flags[4] = false;
							Game2.npcs[targetIndex].state = 2;
							break;
							
						case 7://追踪
							Game2.hero.state = 0;
							
							Game2.npcs[targetIndex].child = null;
							Game2.npcs[targetIndex].setEffect((byte)0);
							break;
							
						// Clears the target's NPC slot; sub-action 13 does the same.
						case 8://连招人物消失
							if(targetIndex != -1)
							{
								Game2.npcs[targetIndex] = null;
							}
							break;
							
						
						
						case 11:
							Game2.npcs[targetIndex].flags[4] = false;
							Game2.npcs[targetIndex].state = 3;
							break;
							
						case 12:
							Game2.hero.state = 0;

							Game2.npcs[targetIndex].child = null;
							Game2.npcs[targetIndex].setEffect((byte) 0);
							Game2.npcs[targetIndex].setCell(0, false);
							Game2.npcs[targetIndex].target = null;
							break;
							
						case 13:
							if(targetIndex != -1)
							{
								Game2.npcs[targetIndex] = null;
							}
							break;
							
						// Takes control away from the player and places the hero at (75,91);
						// stepBack then raises the hero to y 75.
						case 15://人物扔锅
							Game2.heroControl = false;
							Game2.hero.setCell(8, false);
							Game2.hero.flags[2] = true;
							Game2.hero.setPosition(75, 91);
							break;
							
						case 16://人物到洞口
							Game2.npcs[targetIndex].flags[2] = true;
							break;
							
						case 17:
							Game2.npcs[targetIndex].flags[2] = false;
							Game2.npcs[targetIndex].timer = 5;
							break;
							
						// params[1] 0 starts stepBack's first phase, which pushes the hero until
						// it arrives.
						case 18://白天门移动
							Game2.npcs[targetIndex].setMirrored(true);
							Game2.npcs[targetIndex].flags[2] = true;
							Game2.hero.setCell(11, true);
							Game2.hero.flags[2] = true;
							params[1] = 0;
							break;
							
						case 19://主角进房子
							Game2.hero.flags[2] = true;
							Game2.hero.setCell(6, false);
							break;
							
						case 20://主角在床上
							Game2.hero.flags[2] = true;
							break;
							
					}
					
					break;
					
				case 15://隐藏精灵
					GameUtil.hideSprite(params[0]);
					break;
					
				// Sets flags[3] on the first NPC at tile column params[1] and row params[0]; case
				// 17 clears it the same way.
				case 16:
					Sprite sprite;
					for (int i = 0; i < Game2.npcs.length; i++)
					{
						sprite = Game2.npcs[i];
						
						if (sprite == null) continue;
						
						if (sprite.getX()/16 == params[1]  && sprite.getY()/16 == params[0])
						{
							sprite.flags[3] = true;
							break;
						}
					}
					
					break;
					
				case 17:
					for (int i = 0; i < Game2.npcs.length; i++)
					{
						sprite = Game2.npcs[i];
						
						if (sprite == null) continue;
						
						if (sprite.getX()/16 == params[1]  && sprite.getY()/16 == params[0])
						{
							sprite.flags[3] = false;
							break;
						}
					}
					break;
				
				// With params[0] 1, removes the first spawn entry whose sixth element equals
				// params[1].
				case 18://重新加入地点更新的怪物
					if (params[0] == 1)
					{
						for (int i = 0; i < GameUtil.spawnList.size(); i++)
						{
							int array[] = (int[]) GameUtil.spawnList.elementAt(i);
							if( array[5] == params[1])
							{
								GameUtil.spawnList.removeElementAt(i);
								break;
							}
						}
					}
					break;
					
				case 19://设置地图密度
					Game2.hero.level = (byte) params[0];
					break;
					
				// Loads strings[params[1]] into the input text, resets answer variable params[0]
				// to 0 and waits; stepBack's case 20 toggles the answer between 0 and 1.
				case 20://输入对话框
					String text1 = (String) strings.elementAt(params[1]);
					Game2.inputText.delete(0, Game2.inputText.length()).append(text1);
					Game2.uiMode = 4;
					text1 = null;
					variables[params[0]] = 0;
					pauseScript();
					break;
					
				case 21://赋值精灵状态
					
					
					// If targetIndex is outside 0..7 or its slot is empty, falls back to the first
					// NPC of kind 12; if none is found, targetIndex stays as it is.
					if (targetIndex < 0 || targetIndex > 7 || Game2.npcs[targetIndex] == null)
				
					{
						for (byte i = 0; i < Game2.npcs.length; i++)
						{
							if (Game2.npcs[i] != null && Game2.npcs[i].kind == 12)
							{
								targetIndex = i;
								break;
							}
						}
					}
					
					// A params[0] of -1 stops the NPC and picks a standing cell from its move mode
					// (2 to 6, 4 to 5, 6 to 7, 8 to 4). Any other value sets it moving with
					// params[0] as its slot.
					if (params[0] == -1)
					{
						Game2.npcs[targetIndex].state = 0;
						//停止移动
						
						
						switch (Game2.npcs[targetIndex].moveMode)
			            {
				            case 2:
				                //向上停止移动
				                Game2.npcs[targetIndex].setCell(6, false);
				                break;
				                
				            case 4:
				                //向左停止移动
				                Game2.npcs[targetIndex].setCell(5, false);
				                break;
				                
				            case 6:
				                //向右停止移动
				                Game2.npcs[targetIndex].setCell(7, false);
				                break;
				                
				            case 8:
				                //向下停止移动
				                Game2.npcs[targetIndex].setCell(4, false);
				                break;
				            default:
				            
				            	break;
			            }
						Game2.heroRect[2] = 0;
					
					}
					else
					{
						Game2.npcs[targetIndex].flags[2] = false;
						Game2.npcs[targetIndex].state = 1;
						Game2.npcs[targetIndex].slot = params[0];
					}
					break;
					
				case 22://设置延时
					scriptSpeed  = params[0];
					break;
					
				case 23://收集道具

					// Zeroes the three variables named by params[0..2]. params[0] then receives
					// the sum of pickedAbilities from index 5 on, params[1] the sum of indexes 0
					// to 4, and params[2] serves as a flag. These are bytes, so totals past 127
					// wrap.
					for (int i = 0; i < 3; i++)
					{
						variables[params[i]] = 0;
					}
					
					for (int i = 0; i< Game2.pickedAbilities.length; i++)
					{
						if (i <= 4 && Game2.pickedAbilities[i] > 0)
						{
							variables[params[1]] += Game2.pickedAbilities[i];//捡到主角那些能力
						}
						
						if (i > 4 && Game2.pickedAbilities[i] > 0)
						{
							variables[params[0]] += Game2.pickedAbilities[i];//捡到士兵的能力
						}
						Game2.pickedAbilities[i] = 0;//清零
					}
					
					// Adds the two totals to itemCounts[14] and [15], capping each at 20 and
					// setting the flag when either cap is hit. Example: 18 plus 5 gives 23, which
					// is stored as 20 with the flag at 1.
					for (int i = 0; i < 2; i++)
					{
						Game2.itemCounts[14+i] += variables[params[i]];
						if( Game2.itemCounts[14+i] > 20)
						{
							Game2.itemCounts[14+i] = 20;
							variables[params[2]] = 1;//变量置为1
						}
					}
					
					break;
					
				// Sets the target NPC's level only while targetIndex is not -1; action 25 guards
				// setState the same way.
				case 24://动作切换

					if (targetIndex != -1)
					{
						Game2.npcs[targetIndex].setLevel((byte) params[0]);
					}
					break;
					
				case 25://精灵状态设置..
					if (targetIndex != -1)
					{
						Game2.npcs[targetIndex].setState(params[0],params[1],0);
					}
					break;
					
				// Adds an entry to the weapon, item or ability list, chosen by params[0], only
				// when the referenced flag, count or ability is set. Entries hold params[2] and
				// params[3], plus the index params[1] for items and abilities.
				case 26://绘画菜单

	                switch (params[0])
	                {
		                case 0:
		                    if (Game2.itemFlags[params[1]])
		                    	{
		                        byte entry[] = {
		                            (byte)params[2], (byte)params[3]
		                        };
		                        Game2.weaponList.addElement(entry);
		                    }
		                    break;
		                case 1:
		                    if (Game2.itemCounts[params[1]] > 0)
		                    {
		                        byte entry[] = {
		                        	    (byte)params[2], (byte)params[3], (byte)params[1]
		                        };
		                        Game2.itemList.addElement(entry);
		                    }
		                    break;
		                case 2:
		                    if (Game2.pickedAbilities[params[1]] > 0)
		                    {
		                        byte entry[] = {
		                            (byte)params[2], (byte)params[3], (byte)params[1]
		                        };
		                        Game2.abilityList.addElement(entry);
		                    }
		                    break;
	                }
	                break;
					
					
								
				// Opens the menu on the tab stored in variable params[0]. Setting params[3] to 0
				// makes stepBack's case 27 ignore input on the first pass.
				case 27://菜单
					pauseScript();
					
					Game2.gameState = 30;
					Game2.uiMode =0; 
					Game2.menuLevel=0;
					Game2.menuTab =variables[params[0]];
					Game2.menuIndex = 0;
					Game2.optionIndex = 0;
					variables[params[2]] = 0;
					params[3] = 0;
					break;
					
				case 28://清除菜单数据
					Game2.weaponList.removeAllElements();
					Game2.itemList.removeAllElements();
					Game2.abilityList.removeAllElements();
					break;
					
				// Creates a sprite of kind params[0] with cell params[1] at tile column params[3]
				// and row params[2].
				case 29://增加精灵
					sprite = new Sprite(params[0]);
					sprite.setCell(params[1], false);
					sprite.setPosition(params[3] * 16, params[2] * 16);
					Game2.sprites.addElement(sprite);
					break;
					
				// Removes the first sprite that matches kind params[0], cell params[1] and the
				// exact pixel position of tile column params[3] and row params[2].
				case 30://删除精灵
					for (int m = 0; m < Game2.sprites.size(); m++)
					{
						sprite = (Sprite)Game2.sprites.elementAt(m);
						if (sprite.kind == params[0])
						{
							if (sprite.cell == params[1])
							{
								if (sprite.getX() == 16*params[3] && sprite.getY() == 16*params[2])
								{
									Game2.sprites.removeElement(sprite);
									
									break;
								}
							}
						}
					}
					break;
					
				// Gives control to the player when params[0] is 0 and takes it away otherwise.
				case 31:
					if (params[0] == 0)
					{
						Game2.heroControl = true;
					}
					else
					{
						Game2.heroControl  = false;
					}
					break;
					
				// Looks for a sprite of kind 1 and cell 12 on photo spot params[0] (column in
				// element 2, row in element 1). If one is found, it gets a child sprite one depth
				// above, params[1] becomes 1 and params[2] starts as stepBack's counter. The
				// spot's element 0 is set to 1 either way.
				case 32://摄影
					pauseScript();
					params[1] = 0;
					
					for (int i = 0; i < Game2.sprites.size(); i++)
					{
						targetSprite = (Sprite)Game2.sprites.elementAt(i);
						
						if (targetSprite.kind == 1 && targetSprite.cell == 12)
						{
							if (targetSprite.getX() == Game2.photoSpots[params[0]][2]*16 &&
								targetSprite.getY() == Game2.photoSpots[params[0]][1]*16)
							{
								targetSprite.child = new Sprite(7);
								targetSprite.child.setCell(4, false);
								targetSprite.child.setPosition(targetSprite.getX(), targetSprite.getY());
								targetSprite.child.depth = (byte) (targetSprite.depth + 1);
								params[1] = 1;
								params[2] = 0;
								break;
							}
						}
					}
					
					Game2.photoSpots[params[0]][0] = 1;
					break;
					
				// Subtracts params[2] from item count params[0] and from counter variable
				// params[1].
				case 33://扣除道具
					Game2.itemCounts[params[0]] -= params[2];//减少道具个数
					variables[params[1]] -= params[2];//道具个数
					break;
					
				case 34://加入捷能力
					Game2.addAbility((byte)params[0]);
					break;
					
				// Sets switch params[0] exactly when variable params[1] is nonzero.
				case 35:
					if (variables[params[1]] == 0)
					{
						Game2.switches[params[0]] = false;
					}
					else
					{
						Game2.switches[params[0]] = true;
					}
					break;
					
				// Opens the map screen on the stage's tab (tab 4 for stage 3, map 6) and scrolls
				// it so the hero's column sits about 64 units from the left.
				case 36://自我精神
					pauseScript();
					Game2.gameState = 31;
					Game2.menuTab =Game2.stage;
					
					if (Game2.stage == 3 && Game2.mapIndex == 6)
					{
						Game2.menuTab = 4;
					}
					
					Game2.mapScroll = 0;
					int baseIndex = 0;
					
					if (Game2.stage == 1)
					{
						// In stage 1, each map spans 32 units and each tile 4, so the hero is at
						// 32*mapIndex + 4*(x/16) + 4. The scroll is clamped to 0..-72 so that it
						// plus 200 never drops below 128. Example: mapIndex 3 and x 160 give 96 +
						// 40 + 4 = 140, a scroll of -76, clamped to -72.
						baseIndex = 64 - (8*Game2.mapIndex*4 + Game2.hero.getX()/16*4+4);
		                    if (baseIndex > 0)
		                    {
		                        baseIndex = 0;
		                    }
						
		                    if (baseIndex + 200 < 128)
		                    {
		                        baseIndex = -72;
		                    }
		                    
		                    Game2.mapScroll = baseIndex;
					}
					
					// Stage 2 lays out maps 0..5 and 7..12 in 32-unit steps, with map 6 at 96 and
					// any other map at 224, and clamps the scroll to 0..-136 against a width of
					// 264. Example: mapIndex 8 and x 48 give 96 + 12 + 8 = 116, a scroll of -52.
					if (Game2.stage == 2)
	                {
		                if (Game2.mapIndex >= 0 && Game2.mapIndex <= 5)
		                {
		                    baseIndex = 8*Game2.mapIndex*4 + Game2.hero.getX()/16*4+8;
		                }
		                else if (Game2.mapIndex == 6)
		                {
		                    baseIndex = 96 + Game2.hero.getX()/16*4+8;
		                }
		                else if (Game2.mapIndex >= 7 && Game2.mapIndex <= 12)
		                {
		                    baseIndex = 8*(Game2.mapIndex - 5)*4 + Game2.hero.getX()/16*4+8;
		                }
		                else
		                {
		                    baseIndex = 224 + Game2.hero.getX()/16*4+8;
		                }
	                    baseIndex = 64 - baseIndex;

	                    if (baseIndex > 0)
	                    {
	                        baseIndex = 0;
	                    }
	                    if (baseIndex + 264 < 128)
	                    {
	                        baseIndex = -136;
	                    }
	                    
	                    Game2.mapScroll = baseIndex;
	                }
					break;
					
					
				// params[0] picks the hero (0), the target NPC (1) or the second NPC (2) for
				// effect params[1].
				case 37:
					if (params[0] == 0)
					{
						Game2.hero.setEffect((byte)params[1]);
					}
					else if (params[0] == 1)
					{
						Game2.npcs[targetIndex].setEffect((byte)params[1]);
					}
					else if (params[0] == 2)
					{
						Game2.npcs[secondaryIndex].setEffect((byte)params[1]);
					}
					break;
				
				// Builds the message from the value of variable params[1] and strings[params[0]],
				// then waits for paging.
				case 38://库存变量提示
					String text2 = (String) strings.elementAt(params[0]);
					GameUtil.showMessage("得到" + variables[params[1]] + text2);
					text2 = null;
					pauseScript();
					break;
					
				// Sets variable params[0] to 1 only when every present NPC has level 1, otherwise
				// to 0.
				case 39:
					variables[params[0]] = 1;
					
					for (int i = 0; i < Game2.npcs.length; i++)
					{
						if (Game2.npcs[i] != null && Game2.npcs[i].level != 1)
						{
							variables[params[0]] = 0;
							break;
						}
					}
					break;
					
				case 40:
					Game2.triggerEvent(params[0], params[1]);
					break;
					
			}
		}
		catch(Exception e)
		{
			GameUtil.error("Run Command Error!" + " insID = " + insID, e);
		}
	}
	
	
	/**
	 * Moves the script on after executeInstruction. At the end of a script it returns to the
	 * caller's CALL or finishes. Control opcodes set the position directly. Paused actions are
	 * polled here, and resumeScript also advances once their condition holds. Any other ID just
	 * steps forward.
	 */
	private static void stepBack()
	{
		short insID = -100;
		// Key polls compare against this value of 1; only the map screen's scroll keys accept any
		// state of 1 or more.
		short pressed = 1;

		try
		{
			// At the end position the call stack is popped and execution continues after the CALL;
			// at the top level the script stops and updateRunning is raised.
			if (currentInstruction == (scriptInstructions[currentScript].length))
			{
				if (recursionLevel > 0)
				{
					recursionLevel--;
					currentScript = callStack[recursionLevel][0];
					currentInstruction = callStack[recursionLevel][1];
					currentInstruction++;
				}
				else
				{
					running = false;
					updateRunning = true;
					System.out.println("command is over!!!");
				}
				
				return;
			}
			else
			{
				insID = scriptInstructions[currentScript][currentInstruction][0];
				
			}
			
			switch(insID)
			{
				// BREAK abandons all nested calls: recursionLevel is reset and the position moves
				// to the end, so the next pass finishes the script.
				case OP_BREAK:
					recursionLevel = 0;
					currentInstruction = (short) scriptInstructions[currentScript].length;
					hangScript();
					GameUtil.trace("        Message Loop: Instruction: Break");
					return;
					
				case OP_CALL:
					// Saves the CALL's own position; RETURN or the end of the callee restores it
					// and adds one. params[0], copied by executeInstruction, names the callee. A
					// ninth nested call runs past the eight stack rows and throws into the catch.
					callStack[recursionLevel][0] = currentScript;
					callStack[recursionLevel][1] = currentInstruction;
					recursionLevel++;
					currentScript = params[0];
					currentInstruction = 0;
					
					if (scriptInstructions[currentScript] == null)
					{
						loadScript(currentScript, true);
					}
					
					GameUtil.trace("        Message Loop: Instruction: Call");
					return;
					
				case OP_IF:
					GameUtil.debug("        Message Loop: Instruction: If");
					// A false condition adds the skip count, and the increment then moves past the
					// IF. Example: an IF at 5 with skip 3 goes to 6 when true, or to 9 when false,
					// passing over instructions 6 to 8.
					evaluateConditions();
					currentInstruction++;
					return;
					
				case OP_RETURN:
					GameUtil.debug("        Message Loop: Instruction: Return");
					if (recursionLevel > 0)
					{
						recursionLevel--;
						currentScript = callStack[recursionLevel][0];
						currentInstruction = callStack[recursionLevel][1];
						currentInstruction++;
						return;
					}
					else
					{
						// A RETURN at the top level hangs the script without moving the position.
						hangScript();
					}
					return;
				case 1:
					// The first pass after action 1 only sets the flag, so the scene switch
					// happens one pass later.
					if (params[2] ==0)
					{
						params[2]++;
						return;
					}
					Game2.switchScene((byte)params[0], (byte) params[1]);
					
					Game2.sceneSwitching = false;
				
					resumeScript();
					break;
					
				// Each select press turns a page. After the last page, resumeScript advances and
				// resets the page and the UI mode.
				case 6:
					if (GameUtil.keyState((byte) KEY_SELECT) == pressed)
					{
						GameUtil.messagePage++;
						
						if (GameUtil.messagePage > GameUtil.messagePageCount)
						{
							resumeScript();
						}
					}
					return;
					
				// Actions 9, 10, 13 and 38 page their messages the same way as action 6.
				case 9:
					if (GameUtil.keyState((byte) KEY_SELECT) ==1)
					{
						GameUtil.messagePage++;
					
						if (GameUtil.messagePage > GameUtil.messagePageCount)
						{
							resumeScript();
						}
					}
					return;
					
				case 10:
					if (GameUtil.keyState((byte) KEY_SELECT) == 1)
					{
						GameUtil.messagePage++;
						if (GameUtil.messagePage > GameUtil.messagePageCount)
						{
							resumeScript();
						}
					}
					return;
					
				
				 case 11:
				      // Waits for targetSprite's animation to finish, then frees it and resumes.
				      if (targetSprite.finished)
				            {
				                targetSprite.flags[2] = false;
				                resumeScript();
				            }
				      
				      return;
				
				case 12:
					// Slides the hero 2 pixels per pass in direction params[1] and counts
					// params[7] down by 2. Starting from 30 the count goes 28, 26, ... 0, -2, so
					// the script resumes on the sixteenth pass, after 32 pixels.
					switch (params[1])
	            	{
		                case  2:
		                	Game2.hero.setPosition(Game2.hero.getX(), Game2.hero.getY() - 2);
		                    break;
		
		                case  4:
		                	Game2.hero.setPosition(Game2.hero.getX() - 2, Game2.hero.getY());
		                    break;
		
		                case  6:
		                	Game2.hero.setPosition(Game2.hero.getX() + 2, Game2.hero.getY());
		                    break;
		
		                case  8:
		                	Game2.hero.setPosition(Game2.hero.getX(), Game2.hero.getY() + 2);
		                    break;
	            	}
					
					// Restarts the hero's current cell each time its animation finishes.
					if (Game2.hero.finished)
					{
						Game2.hero.setCell(Game2.hero.cell, true);
					}
					
					params[7] -= 2;
					
					if (params[7] < 0)
					{
						Game2.hero.flags[2] = false;
						resumeScript();
			
					}
					return;
					
				case 13: //气泡想法
				case 38:
					if (GameUtil.keyState((byte) KEY_SELECT) == 1)
					{
						GameUtil.messagePage++;
						if (GameUtil.messagePage > GameUtil.messagePageCount)
						{
							resumeScript();
						}
					}
					return;
					
				case 14:
					switch (params[0])
					{
						case 1:
							// Sub-action 1: each time the second NPC's animation finishes, the
							// phase in params[1] rises. Phase 1 moves it 8 left and 10 up per
							// pass, phase 2 moves it 5 left and 10 down, and later phases move it
							// 10 left and 5 up with the target NPC 20 pixels above it. Once it is
							// left of x -16, both NPCs are removed.
							if (Game2.npcs[secondaryIndex].finished)
							{
								params[1]++;
							
								Game2.npcs[secondaryIndex].setCell(1, false);
							}
							
							if (params[1] == 1)
							{
								Game2.npcs[secondaryIndex].setPosition(Game2.npcs[secondaryIndex].getX() - 8, Game2.npcs[secondaryIndex].getY() - 10);
							}
							
							if (params[1] == 2)
							{
								Game2.npcs[secondaryIndex].setPosition(Game2.npcs[secondaryIndex].getX() - 5, Game2.npcs[secondaryIndex].getY() + 10);
							}
							
							if (params[1] > 2)
							{
								Game2.npcs[secondaryIndex].setPosition(Game2.npcs[secondaryIndex].getX() - 10, Game2.npcs[secondaryIndex].getY() - 5);
								Game2.npcs[targetIndex].setPosition(Game2.npcs[secondaryIndex].getX(),Game2.npcs[secondaryIndex].getY() - 20);
							}
							
							if (Game2.npcs[secondaryIndex].getX() < -16)
							{
								Game2.npcs[targetIndex] = null;
								Game2.npcs[secondaryIndex] = null;
								Game2.hero.effect = 0;
								
								resumeScript();
							}
							
							return;
							
						case 2://跳跃
							// Moves up at MOVE_SPEED while more than 16 pixels below the hero.
							if (Game2.npcs[targetIndex].getY() > Game2.hero.getY() + 16)
							{
								Game2.npcs[targetIndex].stepMove((byte) KEY_UP, (byte) MOVE_SPEED);
							}
							else
							{
								resumeScript();
							}
							
							return;
							
						case 3:
							// Moves down at MOVE_SPEED until y 144, then removes the NPC.
							if (Game2.npcs[targetIndex].getY() < 144)
							{
								Game2.npcs[targetIndex].stepMove((byte) KEY_DOWN, (byte) MOVE_SPEED);
							}
							else
							{
								Game2.npcs[targetIndex] = null;
								resumeScript();
							}
							return;
									
						case 4:
							if (Game2.hero.finished)
							{
								Game2.hero.setCell(Game2.hero.cell, false);
							}
							
							// Each attack NPC in params[6] and params[7], skipped when -1, steps
							// one pixel per axis toward the target at params[1..2] and stops
							// within 2 pixels.
							for (int i = 6; i <= 7; i++)
							{
								if (params[i] != -1)
								{
									if (Game2.npcs[params[i]].finished)
									{
										Game2.npcs[params[i]].setCell(Game2.npcs[params[i]].cell, false);
									}
									
									if (Game2.npcs[params[i]].getX() < params[1] - 2)
									{
										Game2.npcs[params[i]].setPosition(Game2.npcs[params[i]].getX()+1, Game2.npcs[params[i]].getY());
									}
									
									if (Game2.npcs[params[i]].getY() <params[2] - 2)
									{
										Game2.npcs[params[i]].setPosition(Game2.npcs[params[i]].getX(), Game2.npcs[params[i]].getY()+1);
									}
									if (Game2.npcs[params[i]].getX() > params[1] + 2 )
									{
										Game2.npcs[params[i]].setPosition(Game2.npcs[params[i]].getX() - 1, Game2.npcs[params[i]].getY());
									}
									
									if (Game2.npcs[params[i]].getY() > params[2] + 2)
									{
										Game2.npcs[params[i]].setPosition(Game2.npcs[params[i]].getX(),Game2.npcs[params[i]].getY() - 1);
									}
								}
							}
							
							// The second NPC appears on the pass where the counter params[5] is
							// 10, which is the eleventh pass.
							if ( params[5] ==10 && params[7] == -1)
							{
								params[7] = (short) GameUtil.addNpc(9, 2,params[3], params[4]);
								//叔叔攻击时
						
								if (params[7] != -1)
								{
									Game2.npcs[params[7]].flags[2] = true;
									
									if (Game2.hero.moveMode == 2)
									{
										Game2.npcs[params[7]].depth  = (byte) (Game2.hero.depth - 1);
									}
									else
									{
										Game2.npcs[params[7]].depth  = (byte) (Game2.hero.depth + 1);
									}
								}
							}

						
							params[5]++;

							// After the thirtieth pass both NPCs are removed, the hero's attack
							// restarts from state 0 and the script resumes.
							if (params[5] >= 30)
							{
								if (params[6] != -1)
								{
									Game2.npcs[params[6]] = null;
								}
								params[6] = -1;
								if (params[7] != -1)
								{
									Game2.npcs[params[7]] = null;
								}
								params[7] = -1;
								Game2.hero.state = 0;
								Game2.hero.beginAttack();
				
								Game2.hero.target = null;
								Game2.hero.flags[2] = false;
								resumeScript();
				    
							}
							return;
							
						case 14:
							// Slides the target NPC 5 pixels left per pass; at x 0 or less it is
							// removed and the script resumes.
							if (Game2.npcs[targetIndex].getX() <= 0)
							{
								Game2.npcs[targetIndex] = null;
								resumeScript();
								
								//敌人变形
								if (Game2.npcs[0] != null && Game2.npcs[0].kind == 6 && Game2.npcs[0].cell == 0)
								{
									// When NPC 0 is of kind 6 with cell 0, it is replaced by an
									// Enemy of kind 13 at the same position and slot, with level
									// 2, maxHp and countdown 200, and state 2.
									int x = Game2.npcs[0].getX();
									int y = Game2.npcs[0].getY();
									short slot = Game2.npcs[0].slot;
									Game2.npcs[0] = null;
									Game2.npcs[0] = new Enemy(13, (byte)0);
									Game2.npcs[0].setCell(0, false);
									Game2.npcs[0].setPosition(x, y);
									Game2.npcs[0].level = 2;
									Game2.npcs[0].slot = slot;
									Game2.npcs[0].maxHp = 200;
									Game2.npcs[0].countdown = 200;
									Game2.npcs[0].state = 2;
									Game2.npcs[0].timer = 10;
								
								}
								
								
							}
							else
							{
								Game2.npcs[targetIndex].setPosition(Game2.npcs[targetIndex].getX() - 5,Game2.npcs[targetIndex].getY());
							}
							return;
								
						case 15:
							// Raises the hero 8 pixels per pass until y 75. From 91 that takes
							// passes to 83 and 75, and the third pass resumes. Each pass, heroRect
							// follows the hero's alternate frame box.
							if (Game2.hero.getY() <= 75)
							{
								Game2.hero.flags[2] = false;
								resumeScript();
							}
							else
							{
								if (Game2.hero.finished)
								{
									Game2.hero.setCell(Game2.hero.cell, false);
								}
								Game2.hero.setPosition(Game2.hero.getX(), Game2.hero.getY() - 8);
							}
							
							byte[] heroBox = Game2.hero.getAltFrameData();
							Game2.heroRect[0] = (short)(heroBox[0] + Game2.hero.getX());
							Game2.heroRect[1] = (short)(heroBox[1] + Game2.hero.getY());
							Game2.heroRect[2] = (short)heroBox[2];
							Game2.heroRect[3] = (short)heroBox[3];
							
							return;
							
						case 18:
							// Phase 0 pushes the hero until it arrives, then sets the effects and
							// phase 1. The phase then counts up to 5, so the effects clear and the
							// script resumes four passes later.
							if (params[1] == 0)
							{
								if (Game2.hero.finished)
								{
									Game2.hero.setCell(Game2.hero.cell, true);
								}
								
								Game2.hero.pushPlayer();
								
								Game2.updateCamera();
								if ( Game2.hero.arrived)
								{
									Game2.hero.setCell(10, false);
									Game2.npcs[targetIndex].setEffect((byte)3);
									Game2.hero.setEffect((byte)3);
									params[1] = 1;
								}
							}
							else
							{
								params[1]++;
							
								if (params[1] >= 5)
								{
									Game2.npcs[targetIndex].setCell(0, false);
									Game2.npcs[targetIndex].setEffect((byte) 0);
									Game2.hero.setEffect((byte) 0);
									
									Game2.npcs[targetIndex].flags[2] = false;
									Game2.hero.flags[2] = false;
									
									resumeScript();
								
								}
							}
							return;
							
						// Raises the hero 8 pixels per pass until y 56, then resumes.
						case 19:
							if (Game2.hero.finished)
							{
								Game2.hero.setCell(6, false);
							}
							
							if (Game2.hero.getY() <= 56)
							{
								Game2.hero.flags[2] = false;
								resumeScript();
							}
							else
							{
								Game2.hero.setPosition(Game2.hero.getX(), Game2.hero.getY() - 8);
							}
							
							return;
							
						case 20:
							// Adds 30 per pass up to maxHp. Example: maxHp 100 from 50 gives 80,
							// then 110, which is clamped to 100 and resumes.
							Game2.hero.countdown += 30;
						
							if (Game2.hero.countdown >= Game2.hero.maxHp)
							{
								Game2.hero.countdown = Game2.hero.maxHp;
								Game2.hero.flags[2] = false;
								resumeScript();
							}
							
							return;
	
					// Sub-actions without a per-pass part resume on the first poll.
					default:
						resumeScript();
						return;
							
					}
					
				// Key 4 lowers and key 6 raises variable params[0], each wrapping within 0..1;
				// select resumes.
				case 20:
					if (GameUtil.keyState((byte) 4) == pressed)
					{
						variables[params[0]]--;
						
						if (variables[params[0]] < 0)
						{
							variables[params[0]] = 1;
						}
					}
					
					if (GameUtil.keyState((byte) 6) == pressed)
					{
						variables[params[0]]++;
						if (variables[params[0]] > 1)
						{
							variables[params[0]] = 0;
						}
					}
					if (GameUtil.keyState((byte) KEY_SELECT) == pressed)
					{
						resumeScript();
					}
					return;
					
				// Menu input. menuInput is set on entry and cleared at the end of a level where no
				// key was handled.
				case 27:
					Game2.menuInput = true;
					
					// The opening pass only sets the flag, so the key that opened the menu is not
					// read again.
					if (params[3] == 0)
					{
						params[3] = 1;
					}
					else
					{
						int optionCount = 0;
						byte listSize;
					
						// While a message shows in UI mode 2, select pages through it and returns
						// to UI mode 0 after the last page; no other key is read.
						if (Game2.uiMode == 2)
						{
							if (GameUtil.keyState((byte) KEY_SELECT) == pressed)
							{
								GameUtil.messagePage++;
								if (GameUtil.messagePage > GameUtil.messagePageCount)
								{
									Game2.uiMode = 0;
									
								}
							}
		
							return;
						}
		
		
						// Key 10 closes the menu with gameState 20 and resumes.
						if (GameUtil.keyState((byte) 10)==pressed)
						{
							//库存变量
							Game2.gameState = 20;
							resumeScript();
							return ;
						}
		
						// Level 0 moves across tabs 0..2 and within the tab's list. listSize is the list
						// length, used to wrap menuIndex.
						if (Game2.menuLevel ==0 )
						{
		
							listSize = 0;
		
							switch(Game2.menuTab)
							{
								case 0:
									listSize = (byte) Game2.weaponList.size();
									break;
								case 1:
									listSize = (byte) Game2.itemList.size();
									break;
								case 2:
									listSize = (byte) Game2.abilityList.size();
									break;
									default:
										break;
									
							}
		
		
							// Keys 4 and 6 cycle the tab within 0..2 and reset the selection.
							if (GameUtil.keyState((byte) 4) == pressed)
							{
								Game2.menuTab--;
								
								if (Game2.menuTab  < 0)
								{
									Game2.menuTab  = 2;
								}
								
								Game2.menuIndex = 0 ;
							
								return;
							}
		
							if (GameUtil.keyState((byte) 6) == pressed)
							{
								Game2.menuTab++;
							
								if (Game2.menuTab >2)
								{
									Game2.menuTab=0;
								}
		
								Game2.menuIndex = 0;
								return;
							}
		
							// Up and down wrap the selection within the list. Example: with 3
							// entries, up from 0 gives 2.
							if (listSize > 0 && GameUtil.keyState((byte) KEY_UP) == pressed)
							{
								Game2.menuIndex--;
								
								if (Game2.menuIndex <0)
								{
									Game2.menuIndex = (byte) (listSize-1);
								}
							
								return;
							}
		
							if (listSize > 0 && GameUtil.keyState((byte) KEY_DOWN) == pressed)
							{
								Game2.menuIndex ++;
								
								if (Game2.menuIndex >=listSize)
								{
									Game2.menuIndex = 0;
								}
							
								return;
							}
		
								//转换瞬间的变量当前赋予
								if (GameUtil.keyState((byte)KEY_SELECT) ==pressed)
								{
									// Select enters the option level only for a non-empty list.
									if (listSize > 0)
									{
										Game2.menuLevel=1;
										Game2.optionIndex =0;
									}
		
									return;
								}
		
		
							//退出菜单
							if (GameUtil.keyState((byte) 13)==pressed)
							{
								// Key 13 closes the menu with gameState 20 and resumes.
								Game2.gameState = 20;
								resumeScript();
								return;
							}
		
							//菜单退出
							Game2.menuInput = false;
		
						}
					
						else if (Game2.menuLevel == 1)
						{
							//退出菜单
							if (GameUtil.keyState((byte) 13)==pressed)
							{
								// Key 13 returns to the list level.
								Game2.menuLevel  = 0;
								return ;
							}
						
		
							//取得目前选择项目
		
							optionCount = 0;
		
							// optionCount is the option count for the selected entry: 3 on the item tab and
							// 2 elsewhere. The last option always backs out.
							if (Game2.menuTab == 0 && Game2.weaponList.size() > 0)
							{
								optionCount = 2;
							}
							else if(Game2.menuTab == 1 && Game2.itemList.size() > 0)
							{
			
								optionCount = 3;
			
							}
							else if(Game2.menuTab == 2 && Game2.abilityList.size() > 0)
							{
			
								optionCount = 2;
				
							}
		
		
							//菜单变换
							if ( optionCount >0 &&(GameUtil.keyState((byte)KEY_UP) ==pressed))
							{
								//向上
								Game2.optionIndex --;
								
								// Up from the first option wraps to the last, and down from the
								// last wraps to the first.
								if (Game2.optionIndex < 0)
								{
									Game2.optionIndex = (byte) (optionCount -1) ;
								}
								
								return;
							}
		
							if (optionCount >0 && GameUtil.keyState((byte) KEY_DOWN) == pressed )
							{
								//向下
								Game2.optionIndex++;
								
								if (Game2.optionIndex >= optionCount)
								{
									Game2.optionIndex = (byte) 0;
								}
							
								return ;
							}
		
		
							//转换到结束显示
							if (optionCount > 0 &&(GameUtil.keyState((byte)KEY_SELECT) == pressed))
							{
								//设置项目成功与否标志
								if (Game2.optionIndex == (optionCount - 1))
								{
									//退出菜单
									
									Game2.menuLevel  = 0;
									return ;
								}
						
		
								//项目设置批准？
								if (Game2.optionIndex == 0)
								{
									//切换输出
									Game2.menuLevel = 2;
			
									// Option 0 moves to level 2, where select pages text;
									// textReady is cleared on entry.
									GameUtil.textReady = false;
			
								}
		
			
							
					
			
								//物品使用
			
			
								else if (Game2.menuTab == 1 && Game2.optionIndex == 1)
								{
									// Option 1 on the item tab uses entry[2], the item index. If
									// it matches variable params[1] while variable params[0] is 1,
									// it sets variable params[2], closes the menu and resumes.
									// Otherwise, indexes up to 13 only show a message, 14 and 15
									// become quick slot 1 or 2, and 16 and 17 add 5 to defense or
									// attack and use up one item.
									boolean r = false;
			
									//使用道具.
			
									byte entry[] = (byte[])Game2.itemList.elementAt(Game2.menuIndex);
			
									if (entry[2] ==variables[params[1]] && variables[params[0]] == 1)
									{
										//打开拿腾箱
										variables[params[2]] = 1;
										//库存变量
										Game2.gameState = 20;
										resumeScript();
									}
			
									else if (entry[2] <=13)
									{
										//任务物品，暂时无法使用
										GameUtil.showMessage("暂时无法使用");
					
									}
									else   if (entry[2] ==14 || entry[2] ==15)
									{
					
										Game2.quickSlot= (byte) (entry[2] -13);
										GameUtil.showMessage("按快捷键1使用");
					
										//退出菜单
										Game2.menuLevel  = 0;
									}
			
									else if (entry[2] ==16)
									{
										//狗皮，当前防御增加5
										Game2.defense += 5;
										r = true;
									}
			
									else   if (entry[2] ==17)
									{
										//叉子，当前攻击增加5
										Game2.attack += 5;
										r = true;
									}
			
									if (r)
									{
										// A used-up item leaves the list when its count reaches 0,
										// and the selection moves up one. Example: removing entry
										// 2 selects entry 1; removing the only entry leaves
										// menuIndex at -1 with an empty list.
										Game2.itemCounts[entry[2]]--;
					
										if (Game2.itemCounts[entry[2]] <= 0)
										{
											Game2.itemList.removeElementAt(Game2.menuIndex);
										
											Game2.menuIndex --;
										
											if (Game2.menuIndex < 0 && Game2.itemList.size() > 0)
											{
												Game2.menuIndex= 0;
											}
										
										}
									
									}
		
		
			
									//退出菜单
									Game2.menuLevel = 0;
								}
			
							
								return ;
							}
		
							//菜单退出
							Game2.menuInput = false;
			
				
			
						}
						else if (Game2.menuLevel ==2 )
						{
							//转换瞬间的变量当前赋予
							if (GameUtil.keyState((byte) KEY_SELECT) == pressed)
							{
								// Select pages the text and returns to the list level after the
								// last page; key 13 returns at once.
								GameUtil.messagePage++;
								if (GameUtil.messagePage > GameUtil.messagePageCount)
								{
									Game2.menuLevel=0;
								
								}
								return ;
							}
			
			
							if (GameUtil.keyState((byte) 13)==pressed)
							{
								Game2.menuLevel = 0;
								return ;
							}
			
							//菜单退出
							Game2.menuInput = false;
			
		
			
						}
					}
					return ;
					
				case 32:
					// When action 32 found a sprite, params[2] counts passes 0 to 5. On the
					// seventh pass the child is marked removed, the sprite takes cell 13 and the
					// script resumes. Without a match it resumes at once.
					if (params[1] ==1)
					{
						if (params[2] >= 6)
						{
							targetSprite.child .removed = true;
							targetSprite.setCell(13, false);
							targetSprite.slot = -1;
							resumeScript();
					
						}
						else
						{
							params[2]++;
						}
					}
					else
					{
						resumeScript();
					}
					return;
					
				case 36:
				
					// Keys 13 or 11 close the map screen and resume, but the rest of this pass
					// still runs.
					if (GameUtil.keyState((byte) 13) ==pressed || GameUtil.keyState((byte) 11) == pressed)
					{
						Game2.gameState = 20;
						resumeScript();
					}
					
					byte trigger = 0;
					
					// Down and up cycle the tab within 0..4 and set trigger so the scroll is
					// recomputed below.
					if (GameUtil.keyState(KEY_DOWN) ==pressed)
					{
						Game2.menuTab++;
						if (Game2.menuTab >= 5)
						{
							Game2.menuTab=0;
						}
				
						trigger = 1;
					}
					
					if (GameUtil.keyState(KEY_UP) == pressed)
					{
						Game2.menuTab--;
						if (Game2.menuTab <0)
						{
							Game2.menuTab=4;
						}
						
						trigger =1;
					}
					
					
					// On tabs 1 and 2, a key-4 or key-6 state of 1 or more scrolls by 5, limited
					// to 0 at one end and to -72 or -136 at the other. Example: on tab 1,
					// scrolling from -70 gives -75, which is reset to -72.
					if (Game2.menuTab >0 && Game2.menuTab <=2 && GameUtil.keyState((byte) 4) >= 1)
					{
						Game2.mapScroll += 5;
						
						if (Game2.mapScroll > 0)
						{
							Game2.mapScroll = 0;
						}
						
				      }
					if (Game2.menuTab >0 && Game2.menuTab <=2 && GameUtil.keyState((byte) 6) >=1)
					{
						Game2.mapScroll -=5;
					
						if (Game2.menuTab ==1 && Game2.mapScroll+200 <128)
						{
							Game2.mapScroll =-72;
						}
						else if(Game2.menuTab ==2 && Game2.mapScroll+264 <128)
						{
							Game2.mapScroll =-136;
						}
			
				        }
					
					if (trigger !=0)
					{
						// A tab change recenters on the hero with the same formulas as action 36,
						// chosen by stage rather than tab.
						Game2.mapScroll=0;
				
						int baseIndex1 = 0;

						if (Game2.stage == 1)
						{
							baseIndex1 = 64 - (8 *Game2.mapIndex*4 + Game2.hero.getX()/16*4+4);
				
				               if (baseIndex1 > 0)
				                {
				               	 	baseIndex1 = 0;
				                }
				        
				                if (baseIndex1 + 200 < 128)
				                {
				                	baseIndex1 = -72;
				                }
				                
				                Game2.mapScroll = baseIndex1;
						}
						
						if (Game2.stage == 2)
						{
							if (Game2.mapIndex >= 0 && Game2.mapIndex <= 5)
							{
								baseIndex1 = 8 *Game2.mapIndex*4 + Game2.hero.getX()/16*4+8;
								
							}
							else if (Game2.mapIndex == 6)
							{
								baseIndex1 = 96 + Game2.hero.getX()/16*4+8;
							}
							else if (Game2.mapIndex >=7 && Game2.mapIndex <=12)
							{
								baseIndex1 = 8 *(Game2.mapIndex-5)*4 + Game2.hero.getX()/16*4+8;
							}
							else
							{
								baseIndex1 = 224 + Game2.hero.getX()/16*4+8;
							}
							
							baseIndex1 = 64 - baseIndex1;
							
							if(baseIndex1 > 0)
							{
								baseIndex1 = 0;
							}
							
							if (baseIndex1 + 264 < 128)
							{
								baseIndex1 = -136;
							}
							
							Game2.mapScroll = baseIndex1;
							
						}
							
						
					}
					return;
					
				default:
					// Actions that do not wait step to the next instruction.
					currentInstruction++;
					return;
			}
		
		}
		catch(Exception e)
		{
			GameUtil.error("Back Command Error!" + " insID = " + insID, e);
		}
	}
	
	
	/**
	 * Restarts execution at the first instruction of script cur. It leaves recursionLevel and
	 * params as they are; if the script is not loaded, executeInstruction parses it on demand.
	 */
	public static void startScript(int cur)
	{
		updateRunning = false;
		running = true;
		paused = false;
		currentScript = (short) cur;
		currentInstruction = 0;
	}
	
	
	/**
	 * Checks the IF row's conditions in order as a logical AND. On the first false one it adds the
	 * row's trailing skip count to currentInstruction and stops; with zero conditions nothing is
	 * skipped. stepBack adds one afterwards.
	 */
	private static void evaluateConditions()
	{
		//逻辑运算个数
		short condNum = scriptInstructions[currentScript][currentInstruction][1];
		
		for (int i = 0; i < condNum; i++)
		{
			// Condition i occupies slots 2+5i to 6+5i; for example, the second condition reads
			// slots 7 to 11.
			if (!compareOperands(scriptInstructions[currentScript][currentInstruction][2+i*5],
					scriptInstructions[currentScript][currentInstruction][2+i*5+1],
					scriptInstructions[currentScript][currentInstruction][2+i*5+2],
					scriptInstructions[currentScript][currentInstruction][2+i*5+3],
					scriptInstructions[currentScript][currentInstruction][2+i*5+4]))
			{
				int length = scriptInstructions[currentScript][currentInstruction].length;
				int skip   = scriptInstructions[currentScript][currentInstruction][length-1];
				currentInstruction += skip;
				return;
			}
		}
	}
	
	
	/**
	 * Compares two operands with an operator code from 0x0A to 0x0F. A variable operand is
	 * replaced by the variables entry it indexes; other types compare their stored value directly,
	 * so string indexes and numbers compare as plain numbers. An unknown operator gives false.
	 * Example: left variable 2 holding 5, operator 0x0C and right number 7 give true.
	 */
	private static boolean compareOperands(int leftType, int leftValue, int expectedOp,
    int rightType, int rightValue)
	{
		if (leftType == TERM_VARIABLE)
		{
			leftValue = variables[leftValue];
		}
		
		if (rightType == TERM_VARIABLE)
		{
			rightValue = variables[rightValue];
		}
		
		switch(expectedOp)
		{
			case 0x0A://"=="
				if (leftValue == rightValue)
				{
					return true;
				}
				else
				{

					return false;
				}
			case 0x0B://"!="
				if (leftValue != rightValue)
				{
					return true;
				}
				else
				{
					return false;
				}
			case 0x0C://"<"
				if (leftValue < rightValue)
				{
					return true;
				}
				else
				{
					return false;
				}
			case 0x0D://">"
				if (leftValue > rightValue)
				{
					return true;
				}
				else
				{
					return false;
				}
					
			case 0x0E://"<="
				if (leftValue <= rightValue)
				{
					return true;
				}
				else
				{
					return false;
				}
			case 0x0F://">="
				if (leftValue >= rightValue)
				{
					return true;
				}
				else
				{
					return false;
				}
		}
		
		return false;
	}
	
	
	/**
	 * Ends the run loop and marks the current action as waiting, so executeInstruction skips it
	 * while stepBack polls it.
	 */
	private static void pauseScript()
	{
		GameUtil.trace("......Pause Script ......");
		running = false;
		paused  = true;
	}
	
	
	/**
	 * Ends a wait: clears the pause, moves past the waiting instruction, and resets the UI mode
	 * and the message page for the next message.
	 */
	private static void resumeScript()
	{
		GameUtil.trace("......Resume Script ......");
		
		paused = false;
		running = true;
		
		currentInstruction++;
		
		Game2.uiMode = 0;
				
		GameUtil.messagePage=0; 
	}
	
	
	/**
	 * Ends the run loop with no wait pending and raises updateRunning; the position is left where
	 * it is.
	 */
	private static void hangScript()
	{
		GameUtil.trace("......Hang Script ......");
		running = false;
		paused  = false;
		updateRunning = true;
	}
	
	/**
	 * Raises updateRunning without touching the run or pause state.
	 */
	public static void stopState()
	{
		GameUtil.trace("......stop state ......");
		updateRunning = true;
	}
	
	/**
	 * Clears updateRunning without touching the run or pause state.
	 */
	public static void continueScript()
	{
		GameUtil.trace("......continues Script ......");
		updateRunning = false;
	}
	
	
}
