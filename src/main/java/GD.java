/*
 * Runs the whole game on one canvas. A thread calls run, which ticks at most once every 70 ms.
 * Each tick applies input and rules for the current gameScene, then repaints, and paint draws that
 * same scene. keyPressed and keyReleased write key states into GE arrays, and updateKeys moves
 * them forward once per frame. Static fields hold the world state that GE, GScript and the actor
 * classes share. Loadmap builds each map from /zkmap.bin using offsets read by InitDataskip.
 * SaveGame and LoadRecord move much of that state through one record-store record, in a field
 * order the two methods must keep identical.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Implements Runnable so a thread can drive the game loop. Implements PlayerListener so
 * playerUpdate can restart a MIDI track when it reaches its end.
 */
public class GD extends Canvas implements Runnable, PlayerListener
{
	/**
	 * When true, paint outlines every trigger box in magenta and prints a red notice if DrawActors
	 * throws.
	 */
	static boolean debug=false;	//调试开关
	/**
	 * When true, ST_RUN calls GE.GetMemory each frame and paint prints total and free memory in
	 * kilobytes.
	 */
	static boolean ifmemory=false;//是否显示内存情况	
	
	/**
	 * Written after serviceRepaints, so the 70 ms frame gap is measured from the end of the
	 * previous frame, not its start.
	 */
	private long m_lastFrameTime;//最后一帧的时间
	
	//场景
	static byte gameScene=0;		//游戏场景			
	/**
	 * Picks the overlay (dialog, message, fade or yes/no choice) drawn over ST_RUN; ST_SUB_MENU
	 * and ST_ITEM use it only for a message box. Setting it to 0 dismisses the overlay.
	 */
	static byte sub_gameScene	= 0;				//游戏子场景
	/**
	 * Scene_proPause is restored when soft key 1 is pressed in ST_PAUSE. Scene_bak is where help,
	 * about and sound return on soft key 2; -1 means no return scene has been set.
	 */
	static byte Scene_proPause=0,Scene_bak=-1;//暂停前场景，返回场景	
	/**
	 * One cursor shared by the main menu, the sub-menu and the sound screen (0 music switch, 1
	 * volume). It is reset to 0 whenever the scene changes to title, menu or sub-menu.
	 */
	private byte selectMenu;
	/**
	 * Frame counter that wraps to 0 at 4096. Because 4096 is a multiple of 2 and 8, the Flash%2
	 * blinking and the Flash%8 lantern pulse carry on without a jump at the wrap. It also times
	 * the logo, whose checks run up to 30.
	 */
	static int Flash=0;
	/**
	 * Chosen on the ST_MUSIC screen and toggled on the sound screen. While false, Playmusic only
	 * records the requested track and loop count.
	 */
	static boolean	b_music	= true;//背景音乐
	private boolean	b_quit	= false;//退出游戏
	/**
	 * While true, paint draws only a small loading box and returns, whatever the scene. The menu
	 * sets it right after starting a new or saved game.
	 */
	static boolean laterchange=false;//后台加载
	
	//sounds
	static Player player;
	/**
	 * Number n of the current track, played from resource /au<n>.mid. StopMusic sets it to -1, so
	 * the next Playmusic call with any track builds a new player.
	 */
	static int index_now = -1;//当前声音编号
	/**
	 * Repeats still to play: -1 loops forever and 0 means no further repeat. playerUpdate
	 * decrements a positive value on each end of media.
	 */
	static int LoopCT=0;//播放计数标志	 
	/**
	 * VolumeControl level from 0 to 100. The sound screen changes it in steps of 10.
	 */
	static byte soundLevel=30;	//当前音量的级别
	
	//文件名
	static String filename;								
    
	//标题
	static Image[]		img		= new Image[3];					
	/**
	 * Filled by tickLoad and shown on the title screen. Leaving the title replaces the array with
	 * null so the images can be collected.
	 */
	static Image[]		title	= new Image[2];	
	/**
	 * Off-screen image holding the whole lower layer of the current map, pre-rendered by Loadmap.
	 * Each frame it is drawn at mapx, mapy instead of redrawing every tile.
	 */
	static Image		mapbuffer;
	/**
	 * x, y, width and height of the black rectangle drawn for the RUN_SHOW_FADE overlay.
	 */
	static int[] fade=new int[4];					//淡入淡出黑幕参数
                                    
    //菜单
	static String[] MainMenu={"游戏开始","继续进度","游戏帮助","游戏选项","关于游戏","退出游戏"};
	/**
	 * Has six entries, like MainMenu, so both menus space rows 140/6 = 23 px apart.
	 */
	static String[] SubMenu={"返回游戏","存储游戏","游戏帮助","游戏选项","返回菜单","退出游戏"};
	
	//helpinfo
	private String [] strHelp={
		"游戏背景:&在宰相府降妖成功的钟馗听到皇宫闹鬼的信息后立刻前往皇宫，然而就在皇宫门口一条巨龙劫走了正在和钟馗说话的皇帝并且使得钟馗的所有道具全部被毁坏。在海灯大师的帮助下，钟馗学会了新的能力并且开始降服皇宫中各种妖怪&",
		"&游戏的帮助信息:&方向键或数字键的“2.4.6.8”控制人物的移动，5键进行吸妖，0键释放元素，1键可以使用快捷物品栏里的药剂，*号键打开或关闭行囊界面，#号键打开或关闭小地图，左软键：暂停游戏或确定。右软键：呼出菜单或返回。&&",
		"客户服务:&示例发行公司代理发行&发行商网站：&http://www.publisher.example&客服电话：&000-00000000&客服EMAIL: &support@publisher.example&内容提供：示例工作室"};
	
	//items
	static String[] iteminfo={"技能","物品","吸妖袋"};
	/**
	 * selectitem1 is the inventory tab (0 abilities, 1 objects, 2 bag) and also the page shown in
	 * ST_MAP. selectitem2 is the row inside the tab, and selectitem3 the option in the pop-up.
	 * itemlayer is 0 for the list, 1 for the list with pop-up, and 2 for the detail view.
	 */
	static byte selectitem1=0,selectitem2=0,selectitem3=0,itemlayer=0;
	/**
	 * Each entry is a byte[]. Slots [0] and [1] index GScript.m_string for the name and the
	 * description. For objects and bag entries, slot [2] indexes the objects or gbag count arrays.
	 */
	static Vector abilityinfo = new Vector(), objectsinfo = new Vector(), gbaginfo=new Vector();

	//m_map
	static boolean	drawchange; 														// 是否重画行囊界面
	/**
	 * Nine door flags. ST_MAP draws a closed door as a red line and an open one as a blue line;
	 * the courtyard page skips index 5, which only the page for map 3 draws.
	 */
	static boolean[]door=new boolean[9];
		
	/**
	 * Horizontal scroll offset for ST_MAP pages 1 and 2, whose plans are 192 and 260 px wide,
	 * wider than the 128 px screen.
	 */
	static int smapx=0;
	
	/**
	 * Chooses the portrait drawn at the left of the dialog box, values 1 to 11. Any other value
	 * draws no portrait.
	 */
	static byte say_man=0;			//说话的人
	/**
	 * dialogtxt is also scratch space for the inventory screen, which overwrites it while painting
	 * item names. Message holds the text of the RUN_SHOW_MSG box.
	 */
	static StringBuffer dialogtxt=new StringBuffer(),Message=new StringBuffer(); //文本字符串

	/**
	 * Indexed by GRes.ID_* constants. loadAnimations fills it from /MBAction.bin.
	 */
	static GAnimation[] 	m_anims;							// 动画数据
	/**
	 * Number of enemy slots in m_player.
	 */
	static final byte MaxEnemynum=7;
	/**
	 * Fixed-size slots that may be null. Loadmap empties them on every map change, except a
	 * following queen when entering room 1.
	 */
	static GPlayer[] 	m_player;								// 角色
	/**
	 * Holds GActor objects for scenery and interactive items. updatePlayer removes entries whose
	 * remove flag is set.
	 */
	static Vector            m_actor = new Vector();							// 物品
	static GPlayer 		m_hero;	
	static byte  hotx=5,hoty=2;
	
	//MapInfo
	static short[] mapdataskip;					//地图数据偏移
    /**
     * mapdown holds one tile id per 16 px cell as [row][column]. mapup holds placement records
     * read by Loadmap and is set to null once they are turned into actors.
     */
    static byte[][] mapdown,mapup;
    static byte roomno,mapno;
    /**
     * Screen offset of the map in pixels, 0 or negative. Adjustmap sets it for room 0; indoor
     * rooms stay at 0,0.
     */
    static short mapx,mapy;
    /**
     * roomenemy[room][map] becomes true once no armed enemy (weapon other than 1) is left on that
     * map. Rooms 0 to 3 have 9, 6, 15 and 7 maps.
     */
    static boolean[][] roomenemy;	//是否已消灭敌人
    /**
     * Row 0 is for room 2 (15 maps) and row 1 for room 3 (7 maps). ST_RUN uses these rows to track
     * whether a map is lit.
     */
    static boolean[][] roomlight;	//房间是否已点灯
    /**
     * x, y, width and height of the visible area, in map coordinates. Both cliplight and
     * GE.drawBlackArc use it, and a width of 0 leaves everything dark.
     */
    static short[] lightsquare=new short[4];
    //人物的各种能力
    static short   MaxMp;
    /*
     * 0: 灯 
     * 1: 火炎 
     * 2: 吸妖袋 
     * 3: 游泳
     */
    static boolean[] abilities;							
    //物品数量，0:灯笼
    static byte[] objects;
    //吸妖袋子里面东西的数量
    static byte[] gbag;						
    //是否在游泳
    static boolean inwater;
    //乘坐浮叶到达了哪个地图(-1代表恢复原样)
    static byte duckweedno;
    //浮叶的速度
    static byte duckweedspeed;				
    //浮叶面向的方向
    static byte duckweedfaceto;
    //hero没出现
    static boolean nohero;
    //Power:攻击力，Counteract:防御力
    static byte Power,Counteract;			
    //当前使用的药品
    static byte Currentuse,CoolTime;			
   
    /**
     * Reset to 0 by initgame.
     */
    static short hurtHeroHP;//被怪打的血量
    /**
     * Amount shown as "+n" above the hero while CoolTime is above 85. paint clears it once
     * CoolTime falls to 85 or below.
     */
    static byte addblood;
    static boolean poison;//是否中毒
    //地图中一些动作改变需要记住
    static byte[][] painting;							//绘画大作
    /**
     * Eighteen records [map, x, y, flag], in room 0 pixel coordinates. Flag 0 means present;
     * dryWater sets it to 1.
     */
    static short[][] duckweed;
    /**
     * Twenty-four records [state, room, map, row, column]. State 0 spawns an OBJ1_LAMPDIE actor
     * with a trigger; any other state spawns OBJ1_LAMPLIGHT.
     */
    static byte[][] lamp;								//灯笼
    /**
     * Records [state, map, row, column] for room 0. State 0 spawns OBJ0_ROOT1 with a stump
     * trigger; any other state spawns OBJ0_ROOT2.
     */
    static byte[][] stump;
    /**
     * Records [state, row, column] used only on room 0 map 8. State 0 spawns OBJ0_YELLOWTREE; any
     * other state spawns OBJ0_GREENTREE.
     */
    static byte[][] yellowtree;
    /**
     * When true inside rooms 1 to 3, cliplight limits drawing to lightsquare. When false, ST_RUN
     * sets the light width to 0.
     */
    static boolean carrylantern;


	/**
	 * Does nothing. Play resumes only when the player presses soft key 1 on the pause screen that
	 * hideNotify set up.
	 */
	protected final void showNotify()
	{
	}

	protected final void hideNotify()// 切换到后台
	{		
		// Clearing keys stops a key held while the canvas was hidden from counting as still
		// pressed.
		GE.clearKey();
		// The guard keeps an earlier saved scene if the game is already paused. Without it,
		// ST_PAUSE would be saved as the scene to return to.
		if (gameScene != GRes.ST_PAUSE)
			Scene_proPause = gameScene; // 暂停前状态
		PauseMusic();		
		gameScene = GRes.ST_PAUSE;				
	}

	/**
	 * The track number must be above 0 and music enabled; otherwise only the track and loop count
	 * are recorded so ResumeMusic or the sound screen can start them later. A loop of -1 plays
	 * forever, and a loop of 3 sets LoopCT to 2 because the first play counts. A loop of 0 leaves
	 * LoopCT unchanged.
	 */
	static void Playmusic(int index_now_, int loop)
	{
		try
        {
			if (b_music&& index_now_>0)
			{
				// The player is rebuilt only when none exists or the track differs. Asking for the
				// current track again just calls start.
				if (player == null || index_now != index_now_)
				{
					if (player != null)
					{
						// The old player is stopped and closed before a new one is created. The gc
						// call and short sleep give the device time to release its MIDI resources.
						player.stop();//加载前关闭之前的音乐
						player.close();
						player = null;
						System.gc();						
						Thread.sleep(20);
					}
					// For track 2 the resource path is "/au2.mid".
					filename = "/au" + index_now_ + ".mid";
					player = Manager.createPlayer(filename.getClass().getResourceAsStream(filename), "audio/midi");
					// Registering the listener routes END_OF_MEDIA to playerUpdate, which does the
					// looping.
					player.addPlayerListener(Game.canvas);
					player.realize();						
					((VolumeControl) ((Controllable) player).getControl("VolumeControl")).setLevel(soundLevel);
				}
				if (loop < 0)
					LoopCT = -1;
				else if(loop > 0)
					LoopCT = loop - 1;
				// index_now changes only after the player was built. If loading throws, the
				// exception is printed and the old track number is kept.
				index_now = index_now_;
				player.start();
			}
			else
			{
				index_now = index_now_;
				LoopCT = loop;                
			}
        }
        catch (Exception e)
        {
			e.printStackTrace();
        }
	}	

	/**
	 * Keeps the player open but resets LoopCT and index_now. ResumeMusic then does nothing, and
	 * the next Playmusic builds a fresh player.
	 */
	static void StopMusic()
	{
		if (player != null)
		{
			try
			{			
				player.stop();
				LoopCT = 0;
				index_now = -1;						
			}
			catch (Exception e)
			{						
			}			
		}
	}

	/**
	 * Stops playback but keeps LoopCT and index_now, so ResumeMusic can start the same track
	 * again.
	 */
	static void PauseMusic()
	{
		if (player != null)
		{
			try
			{
				player.stop();
			}
			catch (Exception e)
			{						
			}
		}
	}

	/**
	 * Passes LoopCT back as the loop count. -1 stays -1, but a positive count drops by one:
	 * resuming with LoopCT 2 leaves 1. The player is the same one, so start continues the stopped
	 * track.
	 */
	static void ResumeMusic()
	{
		if (b_music && LoopCT != 0)
			Playmusic(index_now, LoopCT);	
	}	

    public void playerUpdate(Player player, String s, Object o)// PlayerListener		
	{
		try
        {
			// At each end of media, playback restarts while LoopCT is positive (and is
			// decremented) or negative (forever). At 0 the track simply ends; exceptions from
			// start are ignored.
			if (s == PlayerListener.END_OF_MEDIA)
			{
				if (LoopCT > 0)
				{
					player.start();
					LoopCT--;
				}
				else if (LoopCT < 0)
					player.start();
			}
        }
		catch (Exception e)
		{
		}
		/*
             s有如下几种取值：
             PlayerListener.DEVICE_AVAILABLE 设备正在启动。
             PlayerListener.DEVICE_UNAVAILABLE 设备停止。
             PlayerListener.DURATION_UPDATED 时间已更新。
             PlayerListener.END_OF_MEDIA 已到达媒体末尾。
             PlayerListener.ERROR 在媒体操作中发生错误。
             PlayerListener.STARTED 播放已启动。
             PlayerListener.STOPPED 播放已停止。
             PlayerListener.STOPPED_AT_TIME 已达到指定时间，并已停止。
             PlayerListener.VOLUME_CHANGED 音量已更改。
		 */
	}
	
	public void run()
	{
		b_quit		= false;
		Flash=0;	
		// GE.init runs before the first frame because every scene reads GE input and drawing
		// state.
		GE.init();
		gameScene = GRes.ST_LOGO;
		m_lastFrameTime = System.currentTimeMillis();	
		// Scripts start suspended; they run only once the game reaches ST_RUN and a script is
		// started.
		GScript.suspend();
		try
		{			
			Thread.sleep(1);       //让出控制权
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			while (!b_quit)		
			{
				long now = System.currentTimeMillis();
				// Frames run at most once per 70 ms, measured from the end of the previous frame
				// because m_lastFrameTime is set after the repaint. That is at most about 14
				// frames per second. Frame-counted timers (Flash, CoolTime) depend on this.
				// The loop sleeps only what is left of the 70 ms.
				if (now - m_lastFrameTime < 70)
				{
					Thread.sleep(70 - (now - m_lastFrameTime));
					continue;
				}	
				// Flash advances only outside ST_PAUSE, so blink and logo timing freeze while
				// paused.
				if(gameScene!=GRes.ST_PAUSE)
				{
					Flash++;//帧计数
					if(Flash==4096)	Flash=0;
				}
				else if (GE.getInput(GRes.KEY_SOFT1) == 1)
				{
					gameScene = Scene_proPause;
					ResumeMusic();
					GE.clearKey();
				}
				// Remembers the scene before the switch. A change is detected afterwards and picks
				// the music for the new scene.
				byte olds=gameScene;
				switch(gameScene)
				{
					case GRes.ST_LOAD:
						 tickLoad();
						 break;
					// Any key leaves the title for the menu. The title images are dropped before
					// the menu images are loaded to keep peak memory down.
					case GRes.ST_TITLE:
						if (GE.pressAnyKey())
						{
							gameScene=GRes.ST_MENU;//第一次进入菜单，卸除前面资源	
							Scene_bak=-1;
							selectMenu=0;
							title=null;
							System.gc();
							GE.loadImg(GRes.PNG_OBJ2);
							// i is declared outside the try, so a missing /n.png stops the loop.
							// The entries after it stay null.
							int i=0;
							try
							{
								for(;i<img.length;i++)
									img[i]=Image.createImage("/"+i+".png");
							}
							catch(IOException ex)
							{						
							}	
						}	
						break;
					case GRes.ST_MUSIC:
						// Soft key 1 turns music on and soft key 2 turns it off. Both reset Flash
						// so the title prompt starts its blink from a fixed point.
						if (GE.getInput(GRes.KEY_SOFT1) == 1)
						{
							b_music=true;Flash=0;
							gameScene = GRes.ST_TITLE;
						}						
						else if (GE.getInput(GRes.KEY_SOFT2) == 1)
						{
							b_music=false;Flash=0;
							gameScene = GRes.ST_TITLE;								
						}							
						break;
					case GRes.ST_MENU:
						// The cursor wraps: up from 0 goes to 5, and down from 5 goes to 0.
						if (GE.getInput(GRes.KEY_U) == 1)//菜单选择
						{
							selectMenu--;
							if(selectMenu<0)
								selectMenu=(byte)(MainMenu.length-1);
						}
						if (GE.getInput(GRes.KEY_D) == 1)
						{
							selectMenu++;
							if(selectMenu>=MainMenu.length)
								selectMenu=0;
						}
						if (GE.getInput(GRes.KEY_ATTACK) == 1||GE.getInput(GRes.KEY_SOFT1) == 1)
						{
							switch(selectMenu)
							{		
								case 0:		//新的游戏
									// initgame must come first: it allocates the arrays that
									// newGame fills and creates the record store.
									initgame();
									newGame();
									gameScene=GRes.ST_RUN;
									GScript.runScript(GRes.SCRIPT_START);
									laterchange=true;
									break;
								case 1:
									// If loading fails, initgame runs again to discard partly read
									// arrays before a new game starts.
									initgame();
									boolean OK=LoadRecord();
									gameScene=GRes.ST_RUN;							
									if (OK)
									{
										// The saved script number is a signed byte, so values from
										// 128 to 255 come back negative. Adding 256 restores them,
										// for example -1 becomes 255.
										int startno=GScript.m_variable[1];
										if(GScript.m_variable[1]<0)
											startno=256+GScript.m_variable[1];
										GScript.LoadScript(startno,true);
										GScript.runScript(startno);	
										// After the saved script is loaded and started, the hero
										// is put in the downward standing pose.
										m_hero.setAction(GRes.ZK_D_STAND,true);									
									}
									else
									{
										initgame();
										newGame();
										GScript.runScript(GRes.SCRIPT_START);
									}	
									laterchange=true;
									break;
								case 2:
									Scene_bak=GRes.ST_MENU;
									GE.isgetpage=false;
									gameScene = GRes.ST_HELP;
									break;
								case 3:
									Scene_bak=GRes.ST_MENU;
									gameScene = GRes.ST_SOUND;
									selectMenu=0;
									break;
								case 4:
									Scene_bak=GRes.ST_MENU;
									GE.isgetpage=false;
									gameScene = GRes.ST_ABOUT;
									break;
								case 5:
									b_quit = true;
									break;
							}
						}
						break;
					case GRes.ST_HELP:
					case GRes.ST_ABOUT:
						// Help and about pages move between 0 and GE.TotlePage. Soft key 2 returns
						// to Scene_bak.
						if (GE.getInput(GRes.KEY_D) == 1)
						{
							if(GE.page<GE.TotlePage)
									GE.page++;
						}
						if (GE.getInput(GRes.KEY_U) == 1)
						{
							if(GE.page>0)
									GE.page--;
						}
						if (GE.getInput(GRes.KEY_SOFT2) == 1)
						{
							gameScene = Scene_bak;					
						}
						break;						
					case GRes.ST_SOUND:
						// Leaving sets the cursor to 3, the options entry, so the menu reopens
						// where it was left.
						if (GE.getInput(GRes.KEY_SOFT2) == 1)
						{
							gameScene = Scene_bak;
							selectMenu=3;														
						}						
						else if (GE.getInput(GRes.KEY_U) == 1)
						{
							selectMenu--;
							if(selectMenu<0)
								selectMenu=1;
						}
						else if (GE.getInput(GRes.KEY_D) == 1)
						{
							selectMenu++;
							if(selectMenu>1)
								selectMenu=0;
						}					
						else if (GE.getInput(GRes.KEY_L) == 1)
						{
							// On row 0, left and right both toggle music. On row 1 they change
							// volume, clamped to 0..100: from 30, three presses left reach 0.
							if(selectMenu==0)
								b_music=!b_music;
							else
							{
								soundLevel-=10;
								if(soundLevel<0)
									soundLevel=0;
							}
						}
						else if (GE.getInput(GRes.KEY_R) == 1)
						{						
							if(selectMenu==0)
								b_music=!b_music;
							else
							{
								soundLevel+=10;
								if(soundLevel>100)
									soundLevel=100;
							}
						}
						// Runs every frame on this screen. Playmusic with the current track only
						// restarts it, and the volume is applied again so changes are heard at
						// once.
						if(b_music)
						{
							Playmusic(index_now,LoopCT);
							if (player != null)							
								((VolumeControl) ((Controllable) player).getControl("VolumeControl")).setLevel(soundLevel);
						}
						else
							PauseMusic();
						break;
					case GRes.ST_SUB_MENU:
						switch(sub_gameScene)
						{
							case GRes.RUN_SHOW_MSG:
								// While a message box is up, only the attack key is handled, and
								// it closes the box.
								if (GE.getInput(GRes.KEY_ATTACK) == 1)
								{
									sub_gameScene=0;
									selectMenu=0;
								}
								break;
							default:
								if (GE.getInput(GRes.KEY_U) == 1)
								{
									selectMenu--;
									if(selectMenu<0)
										selectMenu=(byte)(SubMenu.length-1);
								}
								if (GE.getInput(GRes.KEY_D) == 1)
								{
									selectMenu++;
									if(selectMenu>=SubMenu.length)
										selectMenu=0;
								}
								if (GE.getInput(GRes.KEY_ATTACK) == 1||GE.getInput(GRes.KEY_SOFT1) == 1)
								{
									switch(selectMenu)
									{		
										case 0:		
											gameScene=GRes.ST_RUN;									
											break;
										case 1:
											// Saving is allowed only when every occupied enemy
											// slot has weapon 1. Any other enemy blocks the save
											// and shows a refusal message instead.
											boolean save=true;
											for(int i=0;i<m_player.length;i++)
											{
												if(m_player[i]!=null&&m_player[i].weapon!=1)
												{
													save=false;
													break;
												}
											}										
											if(save)
											{
												SaveGame();
												GE.showMessage("保存成功");											
											}
											else
												GE.showMessage("先干掉它们再说");
											break;
										case 2:
											Scene_bak=GRes.ST_SUB_MENU;
											GE.isgetpage=false;
											gameScene = GRes.ST_HELP;
											break;
										case 3:
											Scene_bak=GRes.ST_SUB_MENU;
											gameScene = GRes.ST_SOUND;
											selectMenu=0;
											break;
										case 4:
											// Leaving for the menu starts the menu music through
											// the scene-change switch below.
											gameScene = GRes.ST_MENU;
											selectMenu=0;
											break;
										case 5:
											b_quit = true;
											break;
									}
								}
								if (GE.getInput(GRes.KEY_SOFT2) == 1)							
									gameScene = GRes.ST_RUN;							
								break;
						}
						break;				
					case GRes.ST_RUN:
						// Soft key 1 pauses the game in the same way hideNotify does.
						if (GE.getInput(GRes.KEY_SOFT1) == 1)
						{
							GE.clearKey();
							if (gameScene != GRes.ST_PAUSE)
								Scene_proPause = gameScene; // 暂停前状态
							PauseMusic();
							gameScene = GRes.ST_PAUSE;	
							break;
						}
						if(ifmemory)
							GE.GetMemory();	
						// Outcome checks come before any script or input work. m_variable[0] is
						// the story progress: 26 or more wins, and hero HP at 0 or below loses.
						if(GScript.m_variable[0]>=26)//胜利
						{
							gameScene=GRes.ST_GAMEOVER;
							break;
						}
						else if(m_hero.HP<=0)//失败
						{
							gameScene=GRes.ST_GAMEFAIL;
							break;
						}
						// While m_bControl is false the script runs and player input is ignored.
						// The block below is reached only when the player has control.
						if(!GScript.m_bControl)
							GScript.run();
						else
						{
							if(sub_gameScene==GRes.RUN_SHOW_MSG)
							{
								if (GE.getInput(GRes.KEY_ATTACK) == 1)																	
								{
									// Each attack press turns a page. Going past GE.TotlePage
									// closes the message.
									GE.page++;		
									if(GE.page>GE.TotlePage)
										sub_gameScene=0;
								}
							}
							// The sub-menu, inventory and map open only while the hero's mainstate
							// is not 2. Opening inventory or map goes through a script rather than
							// a direct scene change.
							if(m_hero.mainstate!=2&&GE.getInput(GRes.KEY_SOFT2) == 1)//调出下拉菜单
							{
								gameScene=GRes.ST_SUB_MENU;
								selectMenu=0;
								break;
							}					
							else if(m_hero.mainstate!=2&&GE.getInput(GRes.KEY_STAR)==1)//查看行囊
							{
								GScript.runScript(GRes.SCRIPT_STAR);
								break;
							}
							else if(m_hero.mainstate!=2&&GE.getInput(GRes.KEY_POUND)==1)	//查看地图
							{	
								GScript.runScript(GRes.SCRIPT_MAP);
								break;
							}	
							else if(GE.getInput(GRes.KEY_1)==1)
							{
								// Currentuse 1 or 2 uses objects[14] or objects[15]: 1 heals 100
								// and 2 heals 20, capped at MaxHp. HP 120 of 150 with item 1
								// becomes 150. CoolTime 100 frames at 70 ms or more blocks reuse
								// for at least 7 seconds.
								if(Currentuse>0&&objects[13+Currentuse]>0&&Currentuse<=2&&CoolTime<=0)
								{
									addblood=20;
									if(Currentuse==1)	addblood=100;
									m_hero.HP+=addblood;
									if(m_hero.HP>m_hero.MaxHp)
										m_hero.HP=m_hero.MaxHp;
									CoolTime=100;
									objects[13+Currentuse]--;
								}								
							}
						}
						//没有灯光时光照范围为零
						if(roomno==1&&GScript.m_variable[0]<3&&mapno!=2||!carrylantern)
							lightsquare[2]=0;
						// When every room 1 map is cleared while progress is 3, progress moves to
						// 4.
						if(roomno==1&&GScript.m_variable[0]<4)//第一次大战结束
						{
							boolean bfinish=true;
							for(int i=0;i<roomenemy[1].length;i++)
							{
								if(!roomenemy[1][i])
								{
									bfinish=false;
									break;
								}
							}						
							if(bfinish&&GScript.m_variable[0]==3)
								GScript.m_variable[0]=4;
						}
						// Rooms 2 and 3 use roomlight rows 0 and 1. A map counts as lit only if
						// none of its lamps has state 0. Otherwise it stays unlit, carrylantern
						// goes back to true, and the check repeats next frame.
						if(roomno>1) 
						{	
							byte i=0;
							if(roomno==3)  i=1;
							if(!roomlight[i][mapno])
							{						
								roomlight[i][mapno]=true;
								carrylantern=false;
								for(int j=0;j<lamp.length;j++)
								{
									if(lamp[j][1]==roomno&&lamp[j][2]==mapno&&lamp[j][0]==0)
									{	
										roomlight[i][mapno]=false;
										carrylantern=true;
										break;
									}
								}
							}
							// At progress 7, once map 2 of room 2 is lit, painting 4 gets state 2
							// and progress becomes 8. The first standing painting actor found is
							// turned into an opened painting holding a key.
							if(GScript.m_variable[0]==7&&i==0&&mapno==2&&roomlight[i][mapno])
							{
								painting[4][0]=2;
								GScript.m_variable[0]=8;
								//改变画像的状态
								for(int j=0;j<m_actor.size();j++)
								{
									GActor actor=(GActor)m_actor.elementAt(j);
									if(actor.m_animID==GRes.ID_OBJ2&&actor.m_actionIDNow==GRes.OBJ2_PICSTAND)
									{
										actor.setAction(GRes.OBJ2_PICSOB,false);
										actor.m_flag[2]=true;
										actor.HP=10;
										actor.m_scriptNO++;
										actor.special=new GActor(GRes.ID_OBJ1);
										actor.special.setAction(GRes.OBJ1_KEY,false);
										actor.special.setPosition(16*painting[4][3],16);
										// The key is given a drawlayer one below the painting so
										// it is drawn beneath it.
										actor.special.drawlayer=(byte)(actor.drawlayer-1); //特效应在下
										break;
									}
								}
							}
						}							
						// mapdown is null until Loadmap has run, so actor updates wait for a map.
						if(mapdown!=null)
						{
							if(m_hero.expression==6)	m_hero.expression=0;
							GE.Checkm_vtrigger(0,false);
							updatePlayer();								
							// CoolTime counts down one per frame, and only here, so it does not
							// drop while any other scene is showing.
							if(CoolTime>0)	CoolTime--;
						}							
						break;	
					case GRes.ST_GAMEFAIL:
					case GRes.ST_GAMEOVER:							
						// On the win or fail screen, attack returns to the main menu.
						if(GE.getInput(GRes.KEY_ATTACK) == 1)
						{
							gameScene=GRes.ST_MENU;
							selectMenu=0;                             
						}
						break;
						
					case GRes.ST_ITEM:					//行囊界面
						// # and * swap between the inventory and map screens by starting their
						// scripts. Otherwise the running script handles all input.
						if(GE.getInput(GRes.KEY_POUND) == 1)
							GScript.runScript(GRes.SCRIPT_MAP);//查看地图
						else if(!GScript.m_bControl)
							GScript.run();
						break;
					case GRes.ST_MAP:					//地图界面
						if(GE.getInput(GRes.KEY_STAR) == 1)
							GScript.runScript(GRes.SCRIPT_STAR);	//查看行囊
						else if(!GScript.m_bControl)
							GScript.run();
						break;
				}
				// Music follows scene changes: title, menu and sub-menu loop track 1, and ST_RUN
				// loops track 2 in room 0 or track 3 elsewhere.
				if(gameScene!=olds)
				{
					switch(gameScene)
					{
						case GRes.ST_TITLE:
						case GRes.ST_MENU:
						case GRes.ST_SUB_MENU:
							selectMenu = 0;
							Playmusic(1, -1);
							break;
						case GRes.ST_RUN:
							if (roomno == 0)
								Playmusic(2, -1);
							else
								Playmusic(3, -1);							
							break;
					}
				}
				// Key states move forward after the frame's logic. A press seen as 1 this frame
				// becomes 2 (held) before the next frame.
				updateKeys();
				repaint();
				this.serviceRepaints();
				m_lastFrameTime = System.currentTimeMillis();
			}
			// Reached once b_quit is set by either menu's quit entry.
			StopMusic();			
			Game.instance.quit();
		}
		catch (InterruptedException e)
		{
			System.out.println("Run ERROR: " + e.getMessage());
		}
	}
	
	public void paint(Graphics g)
	{
    	// Every scene assumes a 128×160 screen, and the clip is reset to it before drawing.
    	g.setClip(0,0,128,160);
		g.setFont(GE.sFont);
		// GE drawing helpers draw through GE.m_g, so it is set here and cleared at the end of
		// paint.
		GE.m_g=g;
		// The pause screen replaces all other drawing, so the paused game is not shown.
		if (gameScene == GRes.ST_PAUSE) 
		{
			g.setColor(0);
			g.fillRect(0, 0, 128, 160);
			g.setColor(0xffffff);
			g.drawString("暂停中...", 64, 50, Graphics.TOP | Graphics.HCENTER);
			g.drawString("按左软键返回", 64, 100, Graphics.TOP| Graphics.HCENTER);
			return;
		}
		else if(laterchange)
		{
			g.setColor(0);
			g.fillRect(10,70,108,30);
			g.setColor(0xffffff);
			g.drawString("装载中...", 64, 78, Graphics.TOP | Graphics.HCENTER);
			return;
		}		
		switch(gameScene)
		{
			case GRes.ST_LOGO:
				// The logo sequence shows logo 0 until frame 1, logo 1 on frame 11, and GE.DrawSF
				// on frames 21 to 29. After frame 30 the scene changes from inside paint.
				if(Flash<=1)
				{						
					g.setColor(0xffffff);
					g.fillRect(0,0,128,160);						
					g.drawImage(GE.logo[0],64,80,
							Graphics.VCENTER|Graphics.HCENTER);
				}						
				else if(Flash==11)
				{						
					g.setColor(0xffffff);
					g.fillRect(0,0,128,160);						
					g.drawImage(GE.logo[1],64,80,
							Graphics.VCENTER|Graphics.HCENTER);
				}
				else if(Flash>20&&Flash<30)
					GE.DrawSF(g);
				else if(Flash>30)
					gameScene=GRes.ST_LOAD;			
				break;
			case GRes.ST_LOAD:
				GE.DrawLoading(g);
				break;
			case GRes.ST_TITLE:
				g.setColor(0);
				g.fillRect(0, 0, 128, 160);
				DrawTitleBG(g);//菜单背景
				// 1+Flash%2 switches between two animation frames on alternate ticks. The clip is
				// reset afterwards because the animation draw changes it.
				m_anims[GRes.ID_ZK].draw(56,135,false,false,1+Flash%2,true);
				g.setClip(0, 0, 128, 160);
				g.drawImage(title[0], 64, 0, Graphics.TOP | Graphics.HCENTER);	
				g.drawImage(title[1], 64,title[0].getHeight(), Graphics.TOP | Graphics.HCENTER);					
				if(Flash%2==0)
				{
					g.setColor(0xffffff);
			    	g.drawString("按任意键继续",64,80,Graphics.TOP|Graphics.HCENTER);
				}			
				break;
			case GRes.ST_MUSIC:
				g.setColor(0);	
				g.fillRect(0,0,128,160);
				g.setColor(0xffffff);
				g.drawString("是否打开音乐？",64,80,Graphics.BOTTOM|Graphics.HCENTER);
				g.drawString("打开",2,159,Graphics.BOTTOM|Graphics.LEFT);
				g.drawString("关闭",126,159,Graphics.BOTTOM|Graphics.RIGHT);								
				break;
			case GRes.ST_MENU:
				g.setColor(0);
				g.fillRect(0, 0, 128, 160);
				m_anims[GRes.ID_OBJ1].draw(0,152,false,false,1,true);
				m_anims[GRes.ID_OBJ1].draw(112,152,false,false,1,true);
				// Row i is drawn at y = 10+23*i, and the cursor sprite sits 12 px lower. For entry
				// 2 the text is at 56 and the sprite at 68.
				m_anims[GRes.ID_ZK].draw(25,22+140/MainMenu.length*selectMenu,false,false,0,true);
				g.setClip(0, 0, 128, 160);
				g.setColor(0xffffff);
				for(int i=0;i<MainMenu.length;i++)
					g.drawString(MainMenu[i],64,10+140/MainMenu.length*i,Graphics.TOP|Graphics.HCENTER);
				g.setColor(0xff0000);
				// The selected entry is drawn a second time in red over its white copy.
				g.drawString(MainMenu[selectMenu],64,10+140/MainMenu.length*selectMenu,Graphics.TOP|Graphics.HCENTER);
				break;
			case GRes.ST_HELP:	
				g.setColor(0);
				g.fillRect(0, 0, 128, 160);
				g.setColor(0xffffff);					
				g.drawRoundRect(3,3,122,154,3,3);
				// Help shows all three text blocks joined; about shows only the third.
				GE.drawText(strHelp[0]+strHelp[1]+strHelp[2], 6, 8, 112, 144,0xffffff,false);
				break;
			case GRes.ST_ABOUT:
				g.setColor(0);
				g.fillRect(0, 0, 128, 160);
				g.setColor(0xffffff);					
				g.drawRoundRect(3,3,122,154,3,3);
				GE.drawText(strHelp[2], 6, 8, 112, 144,0xffffff,false);
				break;
			case GRes.ST_SOUND:
			{
				g.setColor(0xffffff);
				g.fillRect(0,0,128,160);	
				g.setColor(GRes.Yellowlight);				
				// The yellow band marks the selected row, 25 px tall per row.
				g.fillRect(10,15+25*selectMenu,108,25);
				g.setColor(0x000000);
				if(b_music)
					g.drawString("声音： 开",64,20,Graphics.TOP|Graphics.HCENTER);	
				else
					g.drawString("声音： 关",64,20,Graphics.TOP|Graphics.HCENTER);
				g.drawString("音量",64,45,Graphics.TOP|Graphics.HCENTER);
				// Ten bars, each 10 px wide and 8 px taller than the last, all ending at y 158.
				// The first soundLevel/10 bars are gray, so 30 fills three.
				byte count=(byte)(soundLevel/10);
				for(int i=0;i<10;i++)
				{
					int color=0xffffff;
					if(count>0){color=GRes.GRAY;count--;}
					GE.fillFrameRect(10+10*i,150-8*i,10,8+8*i,color,0x000000,1);
				}					
				break;
			}
			case GRes.ST_SUB_MENU:
				g.setColor(0);
				g.fillRect(0, 0, 128, 160);
				m_anims[GRes.ID_OBJ1].draw(0,152,false,false,1,true);
				m_anims[GRes.ID_OBJ1].draw(112,152,false,false,1,true);
				m_anims[GRes.ID_ZK].draw(25,22+140/SubMenu.length*selectMenu,false,false,0,true);
				g.setClip(0, 0, 128, 160);
				g.setColor(0xffffff);
				for(int i=0;i<SubMenu.length;i++)
					g.drawString(SubMenu[i],64,10+140/SubMenu.length*i,Graphics.TOP|Graphics.HCENTER);
				g.setColor(0xff0000);
				g.drawString(SubMenu[selectMenu],64,10+140/SubMenu.length*selectMenu,Graphics.TOP|Graphics.HCENTER);
				switch(sub_gameScene)
				{
					case GRes.RUN_SHOW_MSG:   //message
					{
						int x=10,w=108,h=35;
						int y=30;
						GE.fillFrameRect(x,y,w,h,0,GRes.Yellowlight,6);
						g.setColor(0xffffff);
						g.drawString(Message.toString(), 64, y+10, Graphics.TOP | Graphics.HCENTER);
						break;
					}
				}
				break;
			case GRes.ST_GAMEFAIL:
				g.setColor(0);	
				g.fillRect(0,0,128,160);
				g.setColor(0xffffff);
				g.drawString("游戏失败",64,30,Graphics.TOP|Graphics.HCENTER);
				break;
			case GRes.ST_GAMEOVER:
				g.setColor(0);	
				g.fillRect(0,0,128,160);
				g.setColor(0xffffff);
				g.drawString("游戏结束",64,30,Graphics.TOP|Graphics.HCENTER);
				break;
			case GRes.ST_RUN:	
				g.setColor(0);
				// Only the 128×128 play area is cleared; the strip below 128 holds the status bar.
				g.fillRect(0,0,128,128);					//画大地图
				// With a lantern indoors, everything drawn next is limited to the lit rectangle.
				cliplight(g);
				g.drawImage(mapbuffer,mapx,mapy,0);
				// Tile 26 is tileset index 25, at column 4, row 3 (64,48). On odd frames this code
				// draws from offset (80,48), the tile one column to the right, which makes a
				// two-frame animation.
				if(roomno==0&& Flash%2!=0)
				{
					for (int i = 0; i < mapdown.length; i++)
			        {
						for (int j = 0; j < mapdown[0].length; j++)
                        {
							if(mapdown[i][j]==26)
							{
								int x = mapx + j * 16;
                    			int y = mapy+ i * 16;											
                    			g.setClip(x, y, 16, 16);
                    			g.drawImage(GE.m_images[GRes.PNG_MAP0], x-80, y-48, 0);    
								byte[] area={0,0,16,16};
								// An attack touching an animated cell, with ability 2 and MP at 0
								// or weapon 2 already set, gives 1 MP per odd frame, up to MaxMp,
								// and sets weapon 2.
								if(m_hero.attack!=null&&m_hero.substate==0&&abilities[2]&&(m_hero.MP<=0||m_hero.weapon==2)&&
									m_hero.attack.intersectBox(x-mapx,y-mapy,area))
								{
									m_hero.MP++;
									m_hero.weapon=2;
									if(m_hero.MP>MaxMp)	m_hero.MP=MaxMp;
								}
							}							
                        }
			        }
				}
				if(roomno==0)
				{
					// Only duckweed on the current map with flag 0, not dried, is drawn.
					for(int i=0;i<duckweed.length;i++)
						if(duckweed[i][0]==mapno&&duckweed[i][3]==0)
							m_anims[GRes.ID_OBJ0].draw(duckweed[i][1]+mapx,duckweed[i][2]+mapy,
								false,false,9,true);
				}							
				if(debug)
				{
					g.setClip(0,0,128,160);
					cliplight(g);
					for(int i=0;i<GE.m_vtriggers.size();i++)
					{
						int[] temp=(int[])GE.m_vtriggers.elementAt(i);
						g.setColor(0xff00ff);
						g.drawRect(temp[0]+mapx,temp[1]+mapy,temp[2],temp[3]);
					}
				}
				// Drawing errors from actors are swallowed so one bad actor does not stop the
				// frame. Debug mode shows a red notice.
				try
				{
					DrawActors();
				}
				catch(Exception e)
				{
					if (debug)
					{
						g.setClip(0, 0, 128, 160);
						g.setColor(0xff0000);
						g.drawString("drawactor error!", 10, 50, 0);
					}
				}
				//血量增加表现
				if(CoolTime>85&&addblood>0||poison)
				{
					g.setClip(0, 0, 128, 160);
					g.setColor(0x00ff00);
					if(poison)
						g.drawString("-1",mapx+m_hero.getX(),mapy+m_hero.getY()-m_hero.stilltime%10*3,Graphics.BOTTOM|Graphics.LEFT);
					if(CoolTime>85&&addblood>0)
						g.drawString("+"+addblood,mapx+m_hero.getX(),mapy+m_hero.getY()-(100-CoolTime),Graphics.BOTTOM|Graphics.LEFT);				
				}
				// The heal amount shows only during the first 15 cooldown frames, from 100 down to
				// 86.
				if(CoolTime<=85)
					addblood=0;
				
				// While the hero swims on room 0 maps 0 or 5, tile 7 cells and bridge actors are
				// drawn again over him so he appears beneath them.
				if(roomno==0&&(mapno==0||mapno==5)&&inwater&&abilities[3])
				{
					for (byte i = 0; i < mapdown.length; i++)
			        {
				        for (byte j = 0; j < mapdown[0].length; j++)
				        {
				            if(mapdown[i][j]==7)
				            	drawMapdown(g,i,j,mapdown[i][j]);
				        }
			        }
					for (byte i = 0; i < m_actor.size(); i++)
					{
						GActor actor=(GActor)m_actor.elementAt(i);
						if (actor.m_animID==GRes.ID_OBJ0&&(actor.m_actionIDNow==GRes.OBJ0_BRIDOWN||actor.m_actionIDNow==GRes.OBJ0_BRIUP))
							actor.draw(-mapx, -mapy);
					}
				}				
				// The dark mask closes in by Flash%8 pixels on each side. At Flash%8 = 3 it moves
				// 3 px inward and shrinks 6 px, so the light seems to flicker.
				GE.drawBlackArc(mapx+lightsquare[0]+Flash%8,mapy+lightsquare[1]+Flash%8,lightsquare[2]-2*(Flash%8),lightsquare[3]-2*(Flash%8));
				
				if(mapbuffer!=null)
				{		
					//主界面底部			
					g.setClip(0, 0, 128, 160);
					g.setColor(GRes.Yellowdeep);
					g.fillRect(0,128,128,5);
					g.setColor(0);
					g.fillRect(0,133,128,27);
					// The bars are 35 px wide at full: HP 75 of 150 gives 17 px, since integer
					// division rounds down.
					int lifeline=m_hero.HP*35/m_hero.MaxHp;
					int mpline=m_hero.MP*35/MaxMp;
					g.setColor(0xff0000);
					g.fillRect(2,138,lifeline,4);
					g.setColor(0x0000ff);
					g.fillRect(2,148,mpline,4);
					g.setColor(0xffffff);
					g.drawRect(1,137,37,6);
					g.drawRect(1,147,37,6);
					if(abilities[1]&&m_hero.weapon==0)
						g.drawString("火",42,141,0);
					else if(abilities[2]&&m_hero.weapon==1)
						g.drawString("酒",42,141,0);
					else if(abilities[2]&&m_hero.weapon==2)
						g.drawString("水",42,141,0);				
					if(Currentuse>0)
					{
						g.setClip(78,140,13,16);
						// img[2] is a strip of 13 px icons. Shifting left by 13*(Currentuse-1)
						// puts the chosen icon in the 13×16 clip.
						g.drawImage(img[2],78-13*(Currentuse-1),140,0);
						g.setClip(0, 0, 128, 160);
						g.setColor(0xffffff);
						g.drawString("1",92,139,0);
						if(CoolTime>0)	g.setColor(0xff0000);
						g.drawString("x "+objects[13+Currentuse],126,140,GRes.RIGHT_TOP);
						if(CoolTime>0)	//冷却时间
						{
							int X=78;
							// The dark overlay covers CoolTime*16/100 px from the bottom of the
							// icon. At CoolTime 50 that is 8 px, starting at y 148.
							int Y=156-CoolTime*16/100;
							int W=16;						
							int H=CoolTime*16/100;
							g.setClip(X,Y,W,H);
							g.setColor(0);
							g.fillRect(X,Y,W,H);
						}
					}
				}	
				switch(sub_gameScene)
				{
				case GRes.RUN_SHOW_DLG: //dialog
			    	{
		    			// The dialog box sits just above the status bar: 34 px tall, from y 94.
		    			int x=0,w=128,h=34,y=128-h;
		    			GE.fillFrameRect(x,y,w,h,0xffffff,GRes.Greendeep,2);
						switch(say_man)
						{
							case 1:
								m_anims[GRes.ID_ZK].draw(x+4,y+21,false,false,0,true);
								break;
							case 2:
								m_anims[GRes.ID_NPC].draw(x+3,y+22,false,false,2,true);
								break;
							case 3:
								m_anims[GRes.ID_QUEEN].draw(x+4,y+22,false,false,0,true);
								break;
							case 4:
								m_anims[GRes.ID_NPC].draw(x+3,y+22,false,false,1,true);
								break;
							case 5:
								m_anims[GRes.ID_NPC].draw(x+3,y+22,false,false,0,true);
								break;
							case 6: 
								m_anims[GRes.ID_HAIDENG].draw(x+3,y+18,false,false,1,true);
								break;
							case 7: 
								m_anims[GRes.ID_OBJ1].draw(x+3,y+20,false,false,3,true);
								break;
							case 8:
								m_anims[GRes.ID_GHOSTWB].draw(x+4,y+15,false,false,3,true);
								break;
							case 9:
								m_anims[GRes.ID_GHOSTWB].draw(x+4,y+15,false,false,0,true);
								break;
							case 10: 
								m_anims[GRes.ID_GHOSTFIRE].draw(x+3,y+20,false,false,2,true);
								break;
							case 11: 
								m_anims[GRes.ID_GHOSTWATER].draw(x+3,y+20,false,false,0,true);
								break;
							default: 
								break;
						}
						GE.drawText(dialogtxt.toString(),x+20,y+3,w-25,h-6,0,false);	
			    	}
					break;
				case GRes.RUN_SHOW_MSG:   //message
					{
						int x=10,w=108,h=33;
						int y=20;
						GE.fillFrameRect(x,y,w,h,0,GRes.Yellowlight,2);
						GE.drawText(Message.toString(), x+3, y+3, w-6, h-6,0xffffff,false);	
						break;
					}
				case GRes.RUN_SHOW_FADE:    //fade
					{
						// Only the fade rectangle is blacked out; the rest of the frame stays
						// visible.
						int x=fade[0],y=fade[1],w=fade[2],h=fade[3];
    					g.setClip(x,y,w,h);
    					g.setColor(0);
    					g.fillRect(x,y,w,h);
						break;	
					}
				case GRes.RUN_SHOW_SELECT:    //choice
					{
						int x=10,w=108,h=35;
						int y=20;
						GE.fillFrameRect(x,y,w,h,0,GRes.Yellowlight,2);
						GE.drawText(dialogtxt.toString(), x+3, y+3, w-6, h-6,0xffffff,false);
						GE.fillFrameRect(x+15,y+h,w-30,25,0,GRes.Yellowlight,2);
						g.setColor(0xffffff);
						g.setClip(0,0,128,160);
				    	g.drawString("是",x+28,y+h+7,0);
				    	g.drawString("否",x+w-35,y+h+7,Graphics.TOP|Graphics.RIGHT);
				    	g.setColor(0xff0000);
				    	// The red marker reads the script variable named by m_param[0]: 0 marks
				    	// yes, and any other value marks no.
				    	if(GScript.m_variable[GScript.m_param[0]]==0)
				    		g.fillRect(x+20,y+h+10,3,3);
				    	else
				    		g.fillRect(x+w-55,y+h+10,3,3);
						break;
					}		
				}
				if(ifmemory)
				{
					g.setClip(0,0,128,160);
	   	    		g.setColor(0xffffff);
	   	    		g.drawString("TotalMemory== "+GE.totalmemory/1024+" k",128,90,GRes.RIGHT_TOP);
	   	    		g.drawString("FreeMemory== "+GE.freememory/1024+" k",128,110,GRes.RIGHT_BOTTOM);  
				}
				break;
			case GRes.ST_ITEM:           //行囊
			{
				// Returns without drawing anything until drawchange is set.
				if(!drawchange) return;
				g.setColor(0);	
				g.fillRect(0,0,128,160);
				g.setColor(GRes.GRAY);
				g.fillRect(2,2,23,27);	
				g.setColor(0x00ff00);
				g.drawRect(1,1,23,27);	
				m_anims[GRes.ID_ZK].draw(7,21,false,false,0,true);
				GE.fillFrameRect(29,6,45,7,0xffffff,0,2);
				int lifeline=m_hero.HP*40/m_hero.MaxHp;
				g.setColor(0xff0000);
				g.fillRect(31,8,lifeline,3);
				GE.fillFrameRect(29,18,45,7,0xffffff,0,2);
				int mpline=m_hero.MP*40/MaxMp;
				g.setColor(0x0000ff);
				g.fillRect(31,20,mpline,3);	
				g.setClip(0,0,128,160);
				GE.drawRect(1, 1, 126, 158, 0x00ff00);
				g.setColor(0xffffff);
				g.drawString(""+m_hero.HP+"/"+m_hero.MaxHp,80,4,0);
				g.drawString(""+m_hero.MP+"/"+MaxMp,80,17,0);
				g.drawString("攻击力 : "+Power+" 防御力 : "+Counteract,5,30,0);
				int height_t1=17; //选项框高度
				// The three tabs are 122/3 = 40 px wide each.
				int width_t1=122/iteminfo.length; //选项框宽度
				for(int i=0;i<iteminfo.length;i++) //画主选项框
				{
					int color=GRes.GRAY;
					if(selectitem1==i) color=0;
					GE.fillFrameRect(3+width_t1*i,43,width_t1,height_t1,color,0x00ff00,1);
					g.setColor(0xffffff);
					g.drawString(iteminfo[i],3+width_t1*i+width_t1/2,46,GRes.CENTER_TOP);
				}
				// Number of list rows that fit in the 92 px list area, one font height plus 1 px
				// per row.
				byte total_t2=(byte)(92/(GE.sFontH+1)); //计算当前选项区域可画的选项项数 
				byte cur_t2=0;
				g.setClip(0,0,128,160);
				switch(selectitem1)
				{
					case 0:	
						if(itemlayer==2)
						{
							byte[] info=(byte[])abilityinfo.elementAt(selectitem2);
							dialogtxt.delete(0, dialogtxt.length()).append((String)GScript.m_string.elementAt(info[0]));
							g.drawString(dialogtxt.toString(),8,64,0);
							GE.fillFrameRect(5,64+GE.sFontH+1,118,77,GRes.GRAY,0xffffff,1);
							dialogtxt.delete(0, dialogtxt.length()).append((String)GScript.m_string.elementAt(info[1]));
							GE.drawText(dialogtxt.toString(), 8, 85, 110, 65, 0xffffff,false);										
						}
						else
						{						
							// The window holds at most total_t2 rows. When the selection is past
							// it, the window starts so the selection is the last row: with 5 rows
							// and selection 7, rows 3 to 7 are shown.
							if(abilityinfo.size()<total_t2)
								total_t2=(byte)abilityinfo.size();
							if(selectitem2>total_t2-1)
								cur_t2=(byte)(selectitem2-total_t2+1);
							for(byte i=0;i<total_t2;i++)	//画当前选项
							{								
								g.setClip(0,0,128,160);			
								byte[] info=(byte[])abilityinfo.elementAt(cur_t2);
								dialogtxt.delete(0, dialogtxt.length()).append((String)GScript.m_string.elementAt(info[0]));
								g.setColor(0xffffff);
								g.drawString(dialogtxt.toString(),8,64+i*(GE.sFontH+1),0);
								if(cur_t2==selectitem2)
								{
									g.setColor(0xff0000);
									g.fillRect(3,67+i*(GE.sFontH+1),3,3);
								}
								// Row indexes wrap with modulo, which keeps the index inside the
								// list.
								cur_t2=(byte)((cur_t2+1)%abilityinfo.size());
							}		
							if(itemlayer==1)
							{
								String[] options={"查看","取消"};
								//画选项框
								for(int i=0;i<options.length;i++)
								{
									GE.fillFrameRect(39,60+17*i,50,17,0,0xffffff,2);
									if(i==selectitem3)	g.setColor(GRes.Reddeep);
									g.drawString(options[i],64,62+17*i,Graphics.TOP|Graphics.HCENTER);
								}
							}
						}
						break;
					case 1:	
						if(itemlayer==2)
						{
							byte[] info=(byte[])objectsinfo.elementAt(selectitem2);
							dialogtxt.delete(0, dialogtxt.length()).append((String)GScript.m_string.elementAt(info[0]));
							g.drawString(dialogtxt.toString(),8,64,0);
							GE.fillFrameRect(5,64+GE.sFontH+1,118,77,GRes.GRAY,0xffffff,1);
							dialogtxt.delete(0, dialogtxt.length()).append((String)GScript.m_string.elementAt(info[1]));
							GE.drawText(dialogtxt.toString(), 8, 85, 110, 65, 0xffffff,false);								
						}
						else
						{
							if(objectsinfo.size()<total_t2)
									total_t2=(byte)objectsinfo.size();
							if(selectitem2>total_t2-1)
								cur_t2=(byte)(selectitem2-total_t2+1);	
							// Holds the objects index of the selected row. Indexes 14 and 15, the
							// two quick-use items, show an equip option in place of use.
							byte info_t2=-1;
							for(byte i=0;i<total_t2;i++)	//画当前选项
							{								
								g.setClip(0,0,128,160);			
								byte[] info=(byte[])objectsinfo.elementAt(cur_t2);
								dialogtxt.delete(0, dialogtxt.length()).append((String)GScript.m_string.elementAt(info[0]));
								g.setColor(0xffffff);
								g.drawString(dialogtxt.toString(),8,64+i*(GE.sFontH+1),0);
								// Counts are drawn only for objects indexes above 9.
								if(info[2]>9)	g.drawString("X "+objects[info[2]],100,64+i*(GE.sFontH+1),0);
								if(cur_t2==selectitem2)
								{
									g.setColor(0xff0000);
									g.fillRect(3,67+i*(GE.sFontH+1),3,3);
									info_t2=info[2];
								}
								cur_t2=(byte)((cur_t2+1)%objectsinfo.size());
							}
							if(itemlayer==1)
							{
								String[] options;
								if(info_t2!=14&&info_t2!=15)
									options=new String[]{"查看","使用","取消"};
								else 
									options=new String[]{"查看","装备","取消"};
								//画选项框
								for(int i=0;i<options.length;i++)
								{
									GE.fillFrameRect(39,55+17*i,50,17,0,0xffffff,2);
									if(i==selectitem3)	g.setColor(GRes.Reddeep);
									g.drawString(options[i],64,57+17*i,Graphics.TOP|Graphics.HCENTER);
								}
							}
						}
						break;
					case 2:							
						if(itemlayer==2)
						{
							byte[] info=(byte[])gbaginfo.elementAt(selectitem2);
							dialogtxt.delete(0, dialogtxt.length()).append((String)GScript.m_string.elementAt(info[0]));
							g.drawString(dialogtxt.toString(),8,64,0);
							GE.fillFrameRect(5,64+GE.sFontH+1,118,77,GRes.GRAY,0xffffff,1);
							dialogtxt.delete(0, dialogtxt.length()).append((String)GScript.m_string.elementAt(info[1]));
							GE.drawText(dialogtxt.toString(), 8, 85, 110, 65, 0xffffff,false);				
						}
						else
						{				
							if(gbaginfo.size()<total_t2)
									total_t2=(byte)gbaginfo.size();
							if(selectitem2>total_t2-1)
								cur_t2=(byte)(selectitem2-total_t2+1);
							for(byte i=0;i<total_t2;i++)	//画当前选项
							{								
								g.setClip(0,0,128,160);			
								byte[] info=(byte[])gbaginfo.elementAt(cur_t2);
								dialogtxt.delete(0, dialogtxt.length()).append((String)GScript.m_string.elementAt(info[0]));
								g.setColor(0xffffff);
								g.drawString(dialogtxt.toString(),8,64+i*(GE.sFontH+1),0);
								// Every bag row shows its count from gbag.
								g.drawString("X "+gbag[info[2]],100,64+i*(GE.sFontH+1),0);
								if(cur_t2==selectitem2)
								{
									g.setColor(0xff0000);
									g.fillRect(3,67+i*(GE.sFontH+1),3,3);
								}
								cur_t2=(byte)((cur_t2+1)%gbaginfo.size());
							}
							if(itemlayer==1)
							{
								String[] options={"查看","取消"};
								//画吸妖袋的选项框
								for(int i=0;i<options.length;i++)
								{
									GE.fillFrameRect(39,60+17*i,50,17,0,0xffffff,2);
									if(i==selectitem3)	g.setColor(GRes.Reddeep);
									g.drawString(options[i],64,62+17*i,Graphics.TOP|Graphics.HCENTER);
								}
							}
						}
						break;
				}
				switch(sub_gameScene)
				{
					case GRes.RUN_SHOW_MSG:
					{
						int x=10,w=108,h=20;
						int y=50;
						GE.fillFrameRect(x,y,w,h,0,GRes.Yellowlight,6);
						g.setColor(0xffffff);
						g.drawString(Message.toString(), 64, y+3, Graphics.TOP | Graphics.HCENTER);					
						break;	
					}
				}
				break;
			}
			case GRes.ST_MAP:                       //map
			{
				g.setColor(0);	
				g.fillRect(0,0,128,160);
				// ST_MAP draws one plan per selectitem1 page. The hero marker blinks on frames
				// where Flash%3 is 0 and scales 16 px tiles down to 4 px.
				int x=0,y=0;
				switch(selectitem1) 
				{
					case 0:
						g.setColor(GRes.GRAY);							//皇宫大院平面图
						g.fillRect(0,0,128,128);
						g.setColor(GRes.Yellowdeep);
						g.fillRect(12,72,96,12);
						g.fillRect(8,4,36,8);
						g.fillRect(8,12,8,40);
						g.fillRect(60,4,60,8);
						g.fillRect(64,12,8,28);
						g.fillRect(112,12,8,24);
						g.fillRect(36,40,60,8);
						g.fillRect(76,16,16,12);
						g.setColor(0x0000ff);
						g.fillRect(48,0,8,20);
						g.fillRect(24,20,32,8);
						g.fillRect(24,28,8,8);
						g.fillRect(24,40,8,20);
						g.fillRect(24,60,76,8);
						g.fillRect(100,20,12,4);
						g.fillRect(100,24,8,28);
						g.fillRect(100,56,8,12);
						g.fillRect(16,100,28,20);
						g.fillRect(60,100,28,20);
						g.setColor(0xffffff);
						g.drawRect(0,0,128,128);
						g.drawRect(12,72,96,12);
						g.drawLine(0,84,128,84);
						g.drawLine(8,4,44,4);
						g.drawLine(16,12,44,12);
						g.drawLine(44,4,44,12);
						g.drawLine(8,4,8,52);
						g.drawLine(16,12,16,52);
						g.drawLine(8,52,16,52);
						g.drawLine(36,40,64,40);
						g.drawLine(72,40,96,40);
						g.drawLine(36,48,96,48);
						g.drawLine(36,40,36,48);
						g.drawLine(96,40,96,48);
						g.drawLine(60,4,120,4);
						g.drawLine(60,12,64,12);
						g.drawLine(72,12,112,12);
						g.drawLine(60,4,60,12);
						g.drawLine(64,12,64,40);
						g.drawLine(72,12,72,40);
						g.drawLine(112,12,112,36);
						g.drawLine(120,4,120,36);
						g.drawLine(112,36,120,36);
						g.drawRect(76,16,16,12);
						g.setColor(0xff0000);
						g.drawLine(48,127,56,127);
						// Closed doors are drawn in red first, then open ones in blue.
						for(int i=0;i<door.length;i++)	//未开的门
						{
							if(!door[i]&&i!=5)
							{
								switch(i)
								{
									case 0:	g.drawLine(48,84,56,84);break;
									case 1:	g.drawLine(80,72,88,72);break;
									case 2:	g.drawLine(60,12,64,12);break;
									case 3:	g.drawLine(114,36,118,36);break;
									case 4:	g.drawLine(10,52,14,52);break;
									case 6:	g.drawLine(28,12,32,12);break;
									case 7:	g.drawLine(80,40,88,40);break;
									case 8:	g.drawLine(80,28,88,28);break;
								}
							}
						}
						g.setColor(0x0000ff);
						g.drawLine(8,84,12,84);
						g.drawLine(112,84,120,84);
						g.drawLine(64,48,72,48);
						for(int i=0;i<door.length;i++)	//已开的门
						{
							if(door[i]&&i!=5)
							{
								switch(i)
								{
									case 0:	g.drawLine(48,84,56,84);break;
									case 1:	g.drawLine(80,72,88,72);break;
									case 2:	g.drawLine(60,12,64,12);break;
									case 3:	g.drawLine(114,36,118,36);break;
									case 4:	g.drawLine(10,52,14,52);break;
									case 6:	g.drawLine(28,12,32,12);break;
									case 7:	g.drawLine(80,40,88,40);break;
									case 8:	g.drawLine(80,28,88,28);break;
								}
							}
						}
						if(roomno==0&&Flash%3==0)//指示当前位置	
						{
							switch(mapno)
							{
							// For map 4 the map's column starts at x 48, so a hero at x 64 is
							// drawn at 48+64/16*4 = 64. Rows come from mapno: 0–2 top, 3–5 from y
							// 44, and 6–8 from y 84.
							case 0:x=m_hero.getX()/16*4;break;
							case 1:x=44+m_hero.getX()/16*4;break;
							case 2:x=80+m_hero.getX()/16*4;break;
							case 3:x=m_hero.getX()/16*4;break;
							case 4:x=48+m_hero.getX()/16*4;break;
							case 5:x=96+m_hero.getX()/16*4;break;
							case 6:x=m_hero.getX()/16*4;break;
							case 7:x=48+m_hero.getX()/16*4;break;
							case 8:x=92+m_hero.getX()/16*4;break;
							}
							if(mapno<3)
								y=m_hero.getY()/16*4;
							else if(mapno<6)
								y=44+m_hero.getY()/16*4;
							else
								y=84+m_hero.getY()/16*4;
							g.setColor(0xffff00);
							g.fillRect(x,y,3,3);
						}
						g.setClip(0, 0, 128, 160);
						g.setColor(0xffffff);
						g.drawString("皇宫大院",64,158,Graphics.HCENTER|Graphics.BOTTOM);
						break;
					case 1:
						g.setColor(GRes.GRAY);							//正宫平面图
						g.fillRect(smapx+4,40,192,32);
						g.setColor(0xffffff);
						g.drawRect(smapx+4,40,192,32);	
						g.setColor(0xff0000);
						if(!door[0])
							g.drawLine(smapx+76,72,smapx+84,72);	
						if(!door[1])
							g.drawLine(smapx+144,40,smapx+152,40);
						g.setColor(0x0000ff);
						if(door[0])	g.drawLine(smapx+76,72,smapx+84,72);
						if(door[1])	g.drawLine(smapx+144,40,smapx+152,40);	
						if(roomno==1&&Flash%3==0)//指示当前位置
						{	
							// Each room 1 map is 8 tiles, or 32 px at this scale. On map 2 a hero
							// at x 32 is drawn at 64+8+smapx+4.
							x=8*mapno*4+m_hero.getX()/16*4+smapx+4;
							y=m_hero.getY()/16*4+40;
							g.setColor(0xffff00);
							g.fillRect(x,y,3,3);
						}
						g.setClip(0, 0, 128, 160);
						g.setColor(0xffffff);
						g.drawString("正宫",64,158,Graphics.HCENTER|Graphics.BOTTOM);	
						break;
					case 2:
						g.setColor(GRes.GRAY);
						g.fillRect(smapx+68,8,192,32);	//皇帝宫平面图
						g.fillRect(smapx+100,40,32,32);	
						g.fillRect(smapx+4,72,192,32);	
						g.fillRect(smapx+228,40,32,64);
						g.setColor(0xffffff);
						g.drawLine(smapx+68,8,smapx+260,8);
						g.drawLine(smapx+68,40,smapx+100,40);
						g.drawLine(smapx+132,40,smapx+228,40);
						g.drawLine(smapx+4,72,smapx+100,72);
						g.drawLine(smapx+132,72,smapx+196,72);
						g.drawLine(smapx+4,104,smapx+196,104);
						g.drawLine(smapx+228,104,smapx+260,104);
						g.drawLine(smapx+68,8,smapx+68,40);
						g.drawLine(smapx+100,40,smapx+100,72);
						g.drawLine(smapx+132,40,smapx+132,72);
						g.drawLine(smapx+228,40,smapx+228,104);
						g.drawLine(smapx+260,8,smapx+260,104);
						g.drawLine(smapx+4,72,smapx+4,104);
						g.drawLine(smapx+196,72,smapx+196,104);
						g.setColor(0xff0000);
						if(!door[2])
							g.drawLine(smapx+76,40,smapx+84,40);	
						if(!door[3])
							g.drawLine(smapx+244,104,smapx+252,104);
						if(!door[7])
							g.drawLine(smapx+148,72,smapx+156,72);	
						g.setColor(0x0000ff);
						g.drawLine(smapx+116,104,smapx+124,104);	//入口
						if(door[2])	g.drawLine(smapx+76,40,smapx+84,40);
						if(door[3])	g.drawLine(smapx+244,104,smapx+252,104);	
						if(door[7])	g.drawLine(smapx+148,72,smapx+156,72);	
						if(roomno==2&&Flash%3==0)//指示当前位置
						{
							// Room 2 maps 0–5 form the bottom row and map 6 the link. Maps 7–12
							// form the top row, and the maps after 12 the right column.
							if(mapno>=0&&mapno<=5)
							{
								x=8*mapno*4+m_hero.getX()/16*4+smapx+4;
								y=m_hero.getY()/16*4+72;
							}
							else if(mapno==6)
							{
								x=96+m_hero.getX()/16*4+smapx+4;
								y=m_hero.getY()/16*4+40;
							}
							else if(mapno>=7&&mapno<=12)
							{
								x=8*(mapno-5)*4+m_hero.getX()/16*4+smapx+4;
								y=m_hero.getY()/16*4+8;
							}
							else
							{
								x=224+m_hero.getX()/16*4+smapx+4;
								y=8*(mapno-13)*4+m_hero.getY()/16*4+40;
							}
							g.setColor(0xffff00);
							g.fillRect(x,y,3,3);
						}
						g.setClip(0, 0, 128, 160);
						g.setColor(0xffffff);
						g.drawString("皇帝宫",64,158,Graphics.HCENTER|Graphics.BOTTOM);
						break;
					case 3:
						g.setColor(GRes.GRAY);	
						g.fillRect(16,0,96,32);	//王妃宫平面图
						g.fillRect(16,32,32,96);
						g.setColor(0xffffff);
						g.drawLine(16,0,112,0);	
						g.drawLine(48,32,112,32);
						g.drawLine(112,0,112,32);
						g.drawLine(16,0,16,128);
						g.drawLine(48,32,48,128);
						g.drawLine(16,128,48,128);
						g.drawLine(16,64,48,64);
						g.setColor(0xff0000);
						if(!door[4])	
							g.drawLine(20,127,28,127);
						if(!door[5])
							g.drawLine(36,64,44,64);
						if(!door[6])
							g.drawLine(60,32,68,32);
						g.setColor(0x0000ff);
						if(door[4])	
							g.drawLine(20,127,28,127);
						if(door[5])	
							g.drawLine(36,64,44,64);
						if(door[6])
							g.drawLine(60,32,68,32);
						// Room 3 maps 0–2 stack upward from y 96 and maps 3–5 run rightward along
						// the top. Map 6 has its own page.
						if(roomno==3&&Flash%3==0&&mapno<6)//指示当前位置
						{
							if(mapno<3)
							{
								x=m_hero.getX()/16*4+16;
								y=8*(3-mapno)*4+m_hero.getY()/16*4;
							}
							else
							{
								x=8*(mapno-3)*4+m_hero.getX()/16*4+16;
								y=m_hero.getY()/16*4;
							}
							g.setColor(0xffff00);
							g.fillRect(x,y,3,3);
						}
						g.setClip(0, 0, 128, 160);
						g.setColor(0xffffff);
						g.drawString("王妃宫",74,158,Graphics.HCENTER|Graphics.BOTTOM);
						break;
					case 4:
						g.setColor(GRes.GRAY);
						g.fillRect(40,40,40,40);	//卿息宫平面图	
						g.setColor(0xffffff);
						g.drawRect(40,40,40,40);
						if(!door[8])	g.setColor(0xff0000);
						else	g.setColor(0x0000ff);
						g.drawLine(55,80,65,80);	//入口
						if(roomno==3&&mapno==6&&Flash%3==0)//指示当前位置
						{
							// The room 3 map 6 page uses 5 px per tile instead of 4.
							x=m_hero.getX()/16*5+40;
							y=m_hero.getY()/16*5+40;
							g.setColor(0xffff00);
							g.fillRect(x,y,3,3);
						}
						g.setClip(0, 0, 128, 160);
						g.setColor(0xffffff);
						g.drawString("卿息宫",64,158,Graphics.HCENTER|Graphics.BOTTOM);
						break;
				}
				break;
			}
		}
		GE.m_g=null;
	}

	public void keyPressed(int keyCode)
	{
		// Arrow keys and the digits 2, 4, 6, 8 and 5 map to the same logical keys, so both layouts
		// behave alike.
		int keyInput = GRes.KEY_NONE;
        switch (keyCode)
        {
        	case GRes.KEY_UP_ARROW:
            case '2':
            	keyInput = GRes.KEY_U;
                break;
            case GRes.KEY_DOWN_ARROW:
            case '8':
            	keyInput = GRes.KEY_D;
                break;
            case GRes.KEY_LEFT_ARROW:
            case '4':
            	keyInput = GRes.KEY_L;
                break;
            case GRes.KEY_RIGHT_ARROW:
            case '6':
            	keyInput = GRes.KEY_R;
                break;
            case GRes.KEY_SOFTKEY3: // OK
            case '5':
            	keyInput = GRes.KEY_ATTACK;
                break;
            case GRes.KEY_SOFTKEY1:
            	keyInput = GRes.KEY_SOFT1;
                break;
            case GRes.KEY_SOFTKEY2:
            case GRes.KEY_BACK:
            	keyInput = GRes.KEY_SOFT2;
                break;
            case '1':
            	keyInput = GRes.KEY_1;
                break;
            case '3':
            	keyInput = GRes.KEY_3;
                break;
            case '7':
            	keyInput = GRes.KEY_7;
                break;
            case '9':
            	keyInput = GRes.KEY_9;
                break;
            case '0':
            	keyInput = GRes.KEY_0;
                break;
            case '*':
            	keyInput = GRes.KEY_STAR;
                break;
            case '#':
            	keyInput = GRes.KEY_POUND;
                break;
        }
        if (keyInput > GRes.KEY_NONE)
        {
            // m_input holds 1 for pressed this frame, 2 for held, -1 for released, and 0 for idle.
            // A press arriving before the frame has seen a release is kept in m_inputBuf, so the
            // release still counts for one frame.
            if (GE.m_input[keyInput] == -1)
            	GE.m_inputBuf[keyInput] = 1;
            else
            {
            	GE.m_input[keyInput] = 1;
            	GE.m_inputBuf[keyInput] = 0;
            }
            // m_continueKey records a press, its release and a following press, each within 300 ms
            // of the last. A longer gap starts a new record with this key.
            if (System.currentTimeMillis() - GE.m_keyStartTime > 300)
            {
            	GE.m_continueKey[0] = keyInput;
            	GE.m_continueKey[1] = GRes.KEY_NONE;
            	GE.m_continueKey[2] = GRes.KEY_NONE;
            }
            else if (GE.m_continueKey[1] != GRes.KEY_NONE)
            	GE.m_continueKey[2] = keyInput;
            GE.m_keyStartTime = System.currentTimeMillis();
        }
	}
	
	public void keyReleased(int keyCode)
	{
		int keyInput = GRes.KEY_NONE;
        switch (keyCode)
        {
        	case GRes.KEY_UP_ARROW:
            case '2':
            	keyInput = GRes.KEY_U;
                break;
            case GRes.KEY_DOWN_ARROW:
            case '8':
            	keyInput = GRes.KEY_D;
                break;
            case GRes.KEY_LEFT_ARROW:
            case '4':
            	keyInput = GRes.KEY_L;
                break;
            case GRes.KEY_RIGHT_ARROW:
            case '6':
            	keyInput = GRes.KEY_R;
                break;
            case GRes.KEY_SOFTKEY3: // OK
            case '5':
            	keyInput = GRes.KEY_ATTACK;
                break;
            case GRes.KEY_SOFTKEY1:
            	keyInput = GRes.KEY_SOFT1;
                break;
            case GRes.KEY_SOFTKEY2:
            	keyInput = GRes.KEY_SOFT2;
                break;
            case '1':
            	keyInput = GRes.KEY_1;
                break;
            case '3':
            	keyInput = GRes.KEY_3;
                break;
            case '7':
            	keyInput = GRes.KEY_7;
                break;
            case '9':
            	keyInput = GRes.KEY_9;
                break;
            case '0':
            	keyInput = GRes.KEY_0;
                break;
            case '*':
            	keyInput = GRes.KEY_STAR;
                break;
            case '#':
            	keyInput = GRes.KEY_POUND;
                break;
        }
        if (keyInput > GRes.KEY_NONE)
        {
            // A release fills slot [1] unless it belongs to the second press of the sequence.
            if (GE.m_continueKey[0] != keyInput && GE.m_continueKey[2] == keyInput)
            	GE.m_continueKey[1] = GRes.KEY_NONE;
            else
            	GE.m_continueKey[1] = keyInput;
            // A release arriving before the frame has seen the press is kept in m_inputBuf, so the
            // press still counts for one frame.
            if (GE.m_input[keyInput] == 1)
            	GE.m_inputBuf[keyInput] = -1;
            else
            {
            	GE.m_input[keyInput] = -1;
            	GE.m_inputBuf[keyInput] = 0;
            }
        }
	}

	/**
	 * After each frame, 1 becomes 2 and -1 becomes 0 unless a buffered state takes their place.
	 * Soft keys are then forced to 0, so they count for one frame and never reach held.
	 */
	public static void updateKeys()
	{
		for (int i = 0; i <= GRes.KEY_POUND; ++i)
		{
			if (GE.m_inputBuf[i] == 0)
			{
				if (GE.m_input[i] == 1)
					GE.m_input[i] = 2;
				else if (GE.m_input[i] == -1)
					GE.m_input[i] = 0;
			}
			else
			{
				GE.m_input[i] = GE.m_inputBuf[i];
				GE.m_inputBuf[i] = 0;
			}
		}
		GE.m_input[GRes.KEY_SOFT1] = 0;
		GE.m_input[GRes.KEY_SOFT2] = 0;
	}
	
	void tickLoad()// 读取游戏资源
	{
		// Advances 3 per frame. Starting from 0, it goes past 33 on the twelfth frame (36), and
		// everything then loads in that single frame.
		GE.loadstep += 3;// 加载进度
		if (GE.loadstep > 33)
		{
			// The logo images are dropped before the large resources are loaded to free memory.
			GE.logo=null;
			System.gc();			
			loadAnimations();
			InitDataskip();			
	    	GE.loadImg(GRes.PNG_MAP0);
	    	GE.loadImg(GRes.PNG_MAP2);
	    	GE.loadImg(GRes.PNG_OBJ0);
	    	GE.loadImg(GRes.PNG_OBJ1);
			try
			{
				title[0]=Image.createImage("/title0.png");
				title[1]=Image.createImage("/title1.png");
			}
			catch(IOException ex)
			{				
			}
			GScript.init("/script.bin");
			m_hero=new GPlayer(GRes.ID_ZK);
			m_hero.setAction(GRes.ZK_D_WALK,false);
			// Loading ends on the music question screen.
			gameScene = GRes.ST_MUSIC;	
		}
	}
	static void initgame()
	{
		try
		{
			// Opens the store with create set to true, then closes it, so SaveGame and LoadRecord
			// can open it with create set to false.
			RecordStore.openRecordStore("zkrms", true).closeRecordStore();
		}
		catch (RecordStoreException e)
		{
		}
		// Array sizes must match the save layout and the scene-object section of /zkmap.bin.
		// newGame and LoadRecord fill them in this shape.
		m_player=new GPlayer[MaxEnemynum];
		roomenemy=new boolean[4][];
		roomenemy[0]=new boolean[9];
		roomenemy[1]=new boolean[6];
		roomenemy[2]=new boolean[15];
		roomenemy[3]=new boolean[7];
		roomlight=new boolean[2][];
		roomlight[0]=new boolean[15];
		roomlight[1]=new boolean[7];
		objects=new byte[18];
		abilities=new boolean[4];
		gbag=new byte[10];
		painting=new byte[5][4];
		duckweed=new short[18][4];
		lamp=new byte[24][5];
		stump=new byte[14][4];
		yellowtree=new byte[4][3];		
		hurtHeroHP=0;
		addblood=0;
	}
	private void loadAnimations()
    {
        try
        {
            DataInputStream inputstream = new DataInputStream(this.getClass().getResourceAsStream("/MBAction.bin"));
            // The file starts with an unsigned 16-bit animation count, followed by that many
            // animations read one after another.
            int j = inputstream.readUnsignedShort();
            m_anims = new GAnimation[j];
    		for (int i=0; i<j; i++)
            {
                m_anims[i] = new GAnimation();
                m_anims[i].loadAnimation(inputstream);
    			m_anims[i].switchImage();
            }
            inputstream.close();
        }
        catch ( Exception e)
        {
            e.printStackTrace();
        }
    }
	private void InitDataskip()
	{
		DataInputStream dis;
		try 
		{
			dis=new DataInputStream(this.getClass().getResourceAsStream("/zkmapskip.bin"));
			// One byte n, then n+1 signed 16-bit offsets into /zkmap.bin. Entries 0–36 hold the
			// maps of rooms 0 to 3, and the last points at the scene-object data.
			byte n=dis.readByte();
		    mapdataskip=new short[n+1];
		    for (int i = 0; i <= n; i++)
		    {
		    	mapdataskip[i] = dis.readShort();	
		    	System.out.println("skip "+i+"="+mapdataskip[i]);
		    }
		    dis.close();
		} 
		catch (Exception e)
		{
			System.out.println("dataskip read error");
		}
	}
	private void newGame()
	{
		try
		{
			filename="/zkmap.bin";
			DataInputStream dis=new DataInputStream(filename.getClass().getResourceAsStream(filename));
			int n=mapdataskip.length-1;
			// Reads the scene objects in a fixed order: trees, stumps, lamps and paintings as
			// bytes, then duckweed as shorts. The array shapes from initgame decide how many
			// values are read.
			dis.skip(mapdataskip[n]);//跳到场景物品数据			
			for(int i=0;i<yellowtree.length;i++)
				for(int j=0;j<yellowtree[0].length;j++)
					yellowtree[i][j]=dis.readByte();
			for(int i=0;i<stump.length;i++)
				for(int j=0;j<stump[0].length;j++)
					stump[i][j]=dis.readByte();	
			for(int i=0;i<lamp.length;i++)
				for(int j=0;j<lamp[0].length;j++)
					lamp[i][j]=dis.readByte();
			for(int i=0;i<painting.length;i++)
				for(int j=0;j<painting[0].length;j++)
					painting[i][j]=dis.readByte();
			for(int i=0;i<duckweed.length;i++)
				for(int j=0;j<duckweed[0].length;j++)
					duckweed[i][j]=dis.readShort();
			dis.close();
			// The painting at index GE.rand(0,3) gets state 2, which places the key behind it.
			int destiny=GE.rand(0,3);
			painting[destiny][0]=2;
			m_hero.MaxHp=150;
			MaxMp=100;
			m_hero.HP=m_hero.MaxHp;
			m_hero.MP=0;
			inwater=false;
			duckweedno=-1;
			duckweedspeed=0;
			duckweedfaceto=0;
			nohero=false;
			Power=20;
			Counteract=20;
			Currentuse=0;
			inwater=false;
			// Clears every script variable, which puts the story progress in m_variable[0] back to
			// 0.
			for(int i=0;i<GScript.m_variable.length;i++)
				GScript.m_variable[i]=0;
		}
		catch (IOException ex)	{}	
	}
	static void Loadmap(byte roomno_,byte mapno_)
	{
		// Frees every image from PNG_DRAGON upwards and unloads scripts 0 to 8 before the next map
		// loads.
		for (int i = GRes.PNG_DRAGON; i < GRes.IMAGE_NUM; i++)
		        	GE.m_images[i] = null;
		for (int i = 0; i <= 8; i++)
			GScript.UnLoadScript(i);
		// Outdoors uses PNG_MAP0 and indoors uses PNG_MAP1. The other set is dropped on crossing
		// between them, and a tileset already in memory is not loaded again.
		if(roomno_==0)//卸载前场地图片，不重复加载
		{
			if(roomno!=roomno_)
	        {
				GE.m_images[GRes.PNG_MAP1]=null;
				GE.m_images[GRes.PNG_OBJ1]=null;
	        }
			if(GE.m_images[GRes.PNG_MAP0]==null)
	        	GE.loadImg(GRes.PNG_MAP0);
	    }
		else
		{
			if(roomno==0)
			{						                       
				GE.m_images[GRes.PNG_MAP0]=null;
				GE.m_images[GRes.PNG_OBJ0]=null;
			}						
			if(GE.m_images[GRes.PNG_MAP1]==null)
				GE.loadImg(GRes.PNG_MAP1);
		}
		System.gc();	
		// Moving to another room clears every room's enemy flags, so cleared maps fill with
		// enemies again.
		if(roomno_!=roomno)
        {	
			for(int i=0;i<roomenemy.length;i++)
				for(int j=0;j<roomenemy[i].length;j++)
					roomenemy[i][j]=false;
	    }
		for(int i=0;i<m_player.length;i++)//进入正宫时保留跟随的角色
		{
			// A queen in mainstate 1 keeps her slot when entering room 1; every other slot is
			// emptied.
			if(roomno_==1&&m_player[i]!=null&&m_player[i].mainstate==1&&m_player[i].m_animID==GRes.ID_QUEEN) continue;
			m_player[i]=null;
		}
		m_actor.removeAllElements();
		GE.m_vtriggers.removeAllElements();	
		roomno=roomno_;
        mapno=mapno_;	
        mapdown=null;
        mapup=null;
		int i=0;
		carrylantern=false;
		switch(roomno)
        {
        	// The offset index runs through the rooms in order: room 0 maps 0–8, room 1 from 9,
        	// room 2 from 15 and room 3 from 30. Room 1 always carries light; rooms 2 and 3 do so
        	// only if the map is unlit and objects[0] is 1.
        	case 0:	i=mapno;break;
        	case 1:	i=mapno+9;carrylantern=true;break;
        	case 2:	i=mapno+15;if(!roomlight[0][mapno]&&objects[0]==1)	carrylantern=true;break;
        	case 3:	i=mapno+30;if(!roomlight[1][mapno]&&objects[0]==1)	carrylantern=true;break;
        }
		System.out.println("map:"+mapno);

		filename="/zkmap.bin";
		DataInputStream dis=new DataInputStream(filename.getClass().getResourceAsStream(filename));			
		if(mapdown!=null)
		{
			mapdown=null;
			mapup=null;
			mapbuffer=null;
			System.gc();
		}
		try
        {
			dis.skip(mapdataskip[i]);
			// Map data is a row count, a column count, then one tile byte per cell. Next comes an
			// upper-layer record count and, if that is positive, its column count and records.
			byte rows=dis.readByte();
			byte columns=dis.readByte();	
			mapdown=new byte[rows][columns];
			// The buffer is 16 px per cell, so 8×8 cells make 128×128. mapx and mapy are zeroed
			// before drawing because drawMapdown adds them.
			mapbuffer=Image.createImage(16*columns,16*rows);
			Graphics g=mapbuffer.getGraphics();
			g.setColor(0);
	        g.fillRect(0,0,16*columns,16*rows);
			mapx=0;mapy=0;
	        for (byte row = 0; row < rows; row++)
	        {
	            for (byte column = 0; column < columns; column++)
	            {
	                mapdown[row][column] = dis.readByte();
	                // On room 0, map 6 from progress 24 and map 7 at progress 25 get tile 8 in
	                // place of tile 26. This matches what dryWater does at run time.
	                if(GScript.m_variable[0]>=24&&roomno==0&&mapno==6&&mapdown[row][column]==26)
	                	mapdown[row][column]=8;
	                if(GScript.m_variable[0]==25&&roomno==0&&mapno==7&&mapdown[row][column]==26)
	                	mapdown[row][column]=8;
	                try
	                {
	                	drawMapdown(g,row,column,mapdown[row][column]);                  
	                }
	                catch(Exception e)	{}	            
	            }
	        }	
	        byte upr=dis.readByte();	     //上层数据        
		    if(upr>0)
		    {
			    byte upc=dis.readByte();
			    mapup=new byte[upr][upc];	
			    for(short j=0;j<upr;j++)
		        	for(short k=0;k<upc;k++)
		        		mapup[j][k]=dis.readByte();
		    }
		    dis.close();			
        }
        catch (IOException ex)
        {					            
        	System.out.println("InitMap error");							            
        }
        // Upper records hold [animation, action, row, column, kind]. On a map not yet cleared, the
        // first enemy is always added; each later one needs GE.rand(0,9) to be 3 or more.
        boolean canAdd=true,add=false;
        if(roomenemy[GD.roomno][GD.mapno])	canAdd=false;
        for (int j = 0; mapup!=null&&j < mapup.length; j++)
	    {
        	if(mapup[j][4]==2)//敌人
        	{
        		if(canAdd&&(!add||GE.rand(0, 9)>=3))
        		{
        			GE.AddPlayer(mapup[j][0],mapup[j][1],16*mapup[j][3],16*mapup[j][2]);
        			add=true;
        		}	        		
        	}	        	
        	else
        	{
        		GActor actor = new GActor(mapup[j][0]);
        		actor.setAction(mapup[j][1],false);
            	actor.setPosition(16*mapup[j][3],16*mapup[j][2]);
            	actor.active=mapup[j][4];
            	// A kind 1 actor becomes active 2 if nothing has been added yet or GE.rand(0,9) is
            	// below 3. Otherwise it, like every other kind, ends with active 0.
            	if(mapup[j][4]==1&&canAdd)
            	{	
            		if(GE.rand(0, 9)<3||!add){actor.active=2;add=true;}	
            	}
            	else actor.active=0;
            	m_actor.addElement(actor);
            	// Furnace and vessel actors get their own script triggers.
            	if(actor.m_animID==GRes.ID_OBJ2&&actor.m_actionIDNow==GRes.OBJ2_FURNACE)
            		actor.setTrigger(GRes.SCRIPT_FURNACE,5,0);	
            	if(actor.m_animID==GRes.ID_OBJ1&&actor.m_actionIDNow==GRes.OBJ1_VESSEL)
            		actor.setTrigger(GRes.SCRIPT_WINE,5,0);
        	}
	    }	
        mapup=null;		
        if(roomno==0)
        {
        	// Stumps are placed on their room 0 map from saved state. Trees appear only on map 8.
        	for(i=0;i<stump.length;i++)
        	{
        		if(stump[i][1]==mapno)
        		{
        			GActor actor = new GActor(GRes.ID_OBJ0);
        			actor.setPosition(16*stump[i][3],16*stump[i][2]);
        			m_actor.addElement(actor);        			
        			if(stump[i][0]==0)
        			{
        				actor.setAction(GRes.OBJ0_ROOT1,false);
        				actor.setTrigger(GRes.SCRIPT_STUMP,5,0);
        			}        				
        			else
        				actor.setAction(GRes.OBJ0_ROOT2,false);		
        		}
        	}
        	if(mapno==8)
        	{
        		for(i=0;i<yellowtree.length;i++)
        		{
        			GActor actor = new GActor(GRes.ID_OBJ0);
        			if(yellowtree[i][0]==0)
        				actor.setAction(GRes.OBJ0_YELLOWTREE,false);
        			else
        				actor.setAction(GRes.OBJ0_GREENTREE,false);		
        			actor.setPosition(16*yellowtree[i][2],16*yellowtree[i][1]);
        			m_actor.addElement(actor);
        		}
        	}
        }
        else	//1.2.3
        {
        	for(i=0;i<painting.length;i++)
        	{
        		// Paintings in state 4 are not recreated. State 3 replaces the painting with a
        		// lone key actor.
        		if(painting[i][1]==roomno&&painting[i][2]==mapno&&painting[i][0]!=4)
        		{
    				GActor actor = new GActor(GRes.ID_OBJ2);
        			if(painting[i][0]==0)
        				actor.setAction(GRes.OBJ2_PICSTAND,false); 
        			if(painting[i][0]==1)
        			{	
        				actor.setAction(GRes.OBJ2_PICSOB,false);
        				actor.m_flag[2]=true;
        				actor.HP=10;
        			}
        			if(painting[i][0]==2)
        			{
        				actor.setAction(GRes.OBJ2_PICSOB,false);
        				actor.m_flag[2]=true;
        				actor.HP=10;
        				actor.special=new GActor(GRes.ID_OBJ1);
        				actor.special.setAction(GRes.OBJ1_KEY,false);
        				actor.special.setPosition(16*painting[i][3],16);
        				actor.special.drawlayer=(byte)(actor.drawlayer-1); //特效应在下
        			}
        			if(painting[i][0]==3)
        			{
        				actor=new GActor(GRes.ID_OBJ1);
        				actor.setAction(GRes.OBJ1_KEY,false);
        			}
        			actor.setPosition(16*painting[i][3],16);
        			m_actor.addElement(actor);
        		}
        	}
        	// Room 1 has no lamp actors, which matches its carrylantern always being true.
        	if(roomno!=1)
        	{
	        	for(i=0;i<lamp.length;i++)
	        	{
	        		if(lamp[i][1]==roomno&&lamp[i][2]==mapno)
	        		{
	        			GActor actor = new GActor(GRes.ID_OBJ1);
	        			if(lamp[i][0]==0)
	        			{
	        				actor.setAction(GRes.OBJ1_LAMPDIE,false);
	        				actor.setTrigger(GRes.SCRIPT_LAMPDIE,5,0);
	        			}        				
	        			else
	        				actor.setAction(GRes.OBJ1_LAMPLIGHT,false);		
	        			actor.setPosition(16*lamp[i][4],16*lamp[i][3]);
	        			m_actor.addElement(actor);
	        		}
	        	}
        	}        	
        } 
        // The hero's state is updated for the new map, then the room's music starts.
        m_hero.ChangeHeroState();
        if(GD.roomno==0)
			Playmusic(2,-1);
		else
			Playmusic(3,-1);
	}
	//地图绘制
	static void drawMapdown(Graphics g,byte row, byte column, byte mapID)
	{
		// Tile ids 1–29 index the tileset, 7 per row outdoors and 5 indoors. Ids 30–39 take cells
		// from the PNG_MAP2 strip, and 40 and up take the same strip mirrored. Outdoor tile 26 is
		// index 25, column 4 row 3, so the image is shifted by (64,48).
		int tileset=GRes.PNG_MAP1,tilesPerRow=5;
		int x = mapx + column * 16;
    	int y = mapy + row * 16;
    	if(roomno==0)
    	{
    		tileset=GRes.PNG_MAP0;
    		tilesPerRow=7;    		
    	}
    	// The 16×16 clip makes the shifted tileset image show just the one tile.
    	g.setClip(x, y, 16, 16);	    	
    	if (mapID < 30) 
        {
    		mapID -= 1;    	
            g.drawImage(GE.m_images[tileset], x - (mapID % tilesPerRow) * 16,
            		y- (mapID / tilesPerRow) * 16, 0);    
        }
        else if(mapID<40)
        	g.drawImage(GE.m_images[GRes.PNG_MAP2], x - (mapID - 30) * 16, y,
     				0);
        else
        	GE.drawRegion(g,GE.m_images[GRes.PNG_MAP2], (mapID - 40) * 16, 0,
        			16, 16, GRes.TRANS_MIRROR, x, y,
     				0);  					
	}
	/**
	 * Centres the hero at (64,64), then clamps so no map edge pulls into view. With 20 columns
	 * (320 px) and the hero at x 300, mapx would be -236; it is clamped to 128-320 = -192.
	 */
	static void Adjustmap()//室外地图随主角滚动
	{
		int x = m_hero.getX();
        int y = m_hero.getY(); 		
        if (roomno != 0)
        {
            mapx = 0;
            mapy = 0;
            return;
        }
        
	    mapx = (short) (64 - x);
        mapy = (short) (64 - y);
        if (mapx > 0 ||mapx + 16 * mapdown[0].length < 128)
        {
            if (mapx > 0)
                mapx = 0;
            else
                mapx = (short) (128 - 16 * mapdown[0].length);
        }
        if (mapy > 0 || mapy+ 16 * mapdown.length < 128)
        {
            if (mapy > 0)
                mapy = 0;
            else
                mapy = (short) (128 - 16 * mapdown.length);
        }        
	}
	private void updatePlayer() 
    {
	    for (int i = 0; i < m_actor.size(); i++ )
	    {
	    	GActor actor=(GActor)m_actor.elementAt(i);
	    	if(actor.remove)
	    	{
	    		// Removing a key or an opened painting marks every painting on this map as state
	    		// 4, so Loadmap will not create it again.
	    		if((actor.m_animID==GRes.ID_OBJ1&&actor.m_actionIDNow==GRes.OBJ1_KEY)||
    				(actor.m_animID==GRes.ID_OBJ2&&actor.m_actionIDNow==GRes.OBJ2_PICSOB))
	    		{
	    			for(int j=0;j<painting.length;j++)
					{
						if(roomno==painting[j][1]&&mapno==painting[j][2])
							painting[j][0]=4;
					}
	    		}
	    		m_actor.removeElement(actor);	
	        	// Removing shifts the later entries down, so i is stepped back to avoid skipping
	        	// one.
	        	i--;
	    	}
	    	else
	    		actor.updateState();
	    }
	    for (int i = 0; i < m_player.length; i++)
        {
            if (m_player[i]!=null)
            {
            	if(m_player[i].remove)
            		m_player[i]=null;
            	else
            		m_player[i].updateState();
            }                
        }
	    // When no enemy with a weapon other than 1 is left, the map is recorded as cleared.
	    boolean exist=false;
	    for (int i = 0; i < m_player.length; i++)
        {
            if (m_player[i]!=null&&m_player[i].weapon!=1)
            {
            	exist=true;
            	break;
            }                
        }
	    if(!exist)
			roomenemy[GD.roomno][GD.mapno]=true;
		
	    // The hero updates after all actors and enemies in the frame.
	    if(m_hero!=null)
            m_hero.updateState();
    }
	private void DrawActors()
    {
        // Builds a draw list of [type, index, y] sorted by y, so lower sprites cover higher ones.
        // The type is -1 for the hero, 0 for an actor and 1 for an enemy.
        Vector vector=new Vector();
        int[] hero={-1,-1,m_hero.getY()};
        vector.addElement(hero);
        //按纵坐标排序
        actorLoop:
        for (int i = 0; i < m_actor.size(); i++)
        {
        	GActor actor=(GActor)m_actor.elementAt(i);
        	int y=actor.getY();
    		if (vector.size() > 0&&actor.drawlayer<5)
            {
    			int[] lastvector = (int[])vector.lastElement();
                
    			// An entry with a smaller y than the last goes in before the first entry with a
    			// larger y; otherwise it is appended. Equal y keeps insertion order.
    			if(y<lastvector[2])
    			{
    				for(int j=0;j<vector.size();j++)
		        	{
		        		int[] vt=(int[])vector.elementAt(j);
		        		if(y<vt[2])
		        		{
		        			int[] obj={0,i,y};
		        			vector.insertElementAt(obj, j);
		        			continue actorLoop;
		        		}
		        	}
    				continue;
    			}	        			
	        	int[] obj={0,i,y};
	        	vector.addElement(obj);
            }
        }	     

        playerLoop:
        for (int i = 0; i < m_player.length; i++)
        {
        	if(m_player[i]!=null)
        	{
        		GActor actor=m_player[i];
        		int y=actor.getY();
        		if (vector.size() > 0&&actor.drawlayer<5)
                {
	    			int[] lastvector = (int[])vector.lastElement();
	                
	    			if(y<lastvector[2])
	    			{
	    				for(int j=0;j<vector.size();j++)
	    				{
		    				int[] vt=(int[])vector.elementAt(j);
		    				if(y<vt[2])
		    				{
		    					int[] obj={1,i,y};
		    					vector.insertElementAt(obj, j);
		    					continue playerLoop;
		    				}
	    				}
	    				continue;
	    			}	        			
		        	int[] obj={1,i,y};
		        	vector.addElement(obj);
                }
        	}
        }        
        for(int i = 0; i <vector.size(); i++)
        {
        	int[] obj=(int[])vector.elementAt(i);
        	if(obj[0]==0)
        	{
        		GActor actor=(GActor)m_actor.elementAt(obj[1]);
        		actor.draw(-mapx, -mapy);
        	}   
        	else if(obj[0]==1) 
        		m_player[obj[1]].draw(-mapx, -mapy);
        	else
        		m_hero.draw(-mapx, -mapy);        
        }
	        
        // Objects with drawlayer 5 or more skip the sort and are drawn last, over everything else.
        if(m_hero!=null&&m_hero.attack!=null&&m_hero.attack.drawlayer>=5)
        	m_hero.attack.draw(-mapx, -mapy);
        for (int i = 0; i <m_actor.size(); i++)
        {
        	GActor actor=(GActor)m_actor.elementAt(i);
        	if(actor.drawlayer>=5)
        		actor.draw(-mapx, -mapy);
        }
        for (int i = 0; i < m_player.length; i++)
        {
        	if(m_player[i]!=null)
        	{
        		GPlayer player=m_player[i];
        		if(player.drawlayer>=5)
            		player.draw(-mapx, -mapy);
        	}
        }
    }	
	static byte haveduckweed(int x,int y)
	{
		// Returns the index of the first present duckweed on this map whose 16×16 box contains the
		// point, or -1 if none does.
		byte[] obj={0,0,16,16};
		for(byte i=0;i<duckweed.length;i++)
			if(duckweed[i][0]==mapno&&duckweed[i][3]==0)
				if(GE.inBox(x, y,duckweed[i][1], duckweed[i][2],obj))
					return i;
		return -1;
	}
	static void dryWater(byte water)	//把地图的水弄干 
	{                          
        // Runs only if the given map is the current one. Its tile 26 cells become tile 8 and are
        // redrawn into mapbuffer.
        if(mapno==water)
        {
        	short oldx=GD.mapx,oldy=GD.mapy;
        	Graphics g=mapbuffer.getGraphics();
        	// mapx and mapy are zeroed while redrawing because drawMapdown adds them. They are
        	// restored afterwards so the view does not jump.
        	GD.mapx=0;GD.mapy=0;
        	for(byte i=0;i<mapdown.length;i++)
        		for(byte j=0;j<mapdown[0].length;j++)
        			if(mapdown[i][j]==26){mapdown[i][j]=8;drawMapdown(g,i,j,mapdown[i][j]);}   
        	GD.mapx=oldx;GD.mapy=oldy;
        	for(int i=0;i<duckweed.length;i++)
        		if(duckweed[i][0]==water)
        		{
        			// Marks that map's duckweed as dried so it is no longer drawn or found by
        			// haveduckweed.
        			duckweed[i][3]=1;	
        		}        			
        	for(int j=0;j<m_actor.size();j++)
        	 {
	        	GActor actor=(GActor)m_actor.elementAt(j);
	        	if(actor.m_animID==GRes.ID_OBJ0&&actor.m_actionIDNow==GRes.OBJ0_WATERLILY)
	        	{
	        		m_actor.removeElement(actor);
	        		j--;
	        	}
        	 }
        }	        
	}
	static void cliplight(Graphics g)	//裁剪灯光遮罩
	{
		// clipRect narrows the existing clip rather than replacing it, with the same Flash%8 inset
		// as the dark mask.
		if(!carrylantern||roomno==0)	return;
		g.clipRect(mapx+lightsquare[0]+Flash%8,mapy+lightsquare[1]+Flash%8,
				lightsquare[2]-2*(Flash%8),lightsquare[3]-2*(Flash%8));
	}
	void DrawTitleBG(Graphics g)//草地
	{
		// Two rows of 8 tiles fill y 128 to 160. Tile 0 fails the first test and is drawn from
		// PNG_MAP2 offset 480 px right, outside the 16 px clip, so the cell stays black.
		byte[][] bg={{0,0,36,21,21,46,0,0},{11,11,30,30,40,40,11,11}};
		for (int i = 0; i < bg.length; i++)
        {
            for (int j = 0; j < bg[0].length; j++)
            {
            	byte mapID=bg[i][j];
            	int x = j * 16;
            	int y = 128 + i * 16;
            	g.setClip(x, y, 16, 16);	    	
            	if (mapID < 30&&mapID>0)
                {
            		mapID -= 1;    	
                    g.drawImage(GE.m_images[GRes.PNG_MAP0], x - (mapID % 7) * 16,
                    		y- (mapID / 7) * 16, 0);    
                }
                else if(mapID<40)
                	g.drawImage(GE.m_images[GRes.PNG_MAP2], x - (mapID - 30) * 16, y,
             				0);
                else
                	GE.drawRegion(g,GE.m_images[GRes.PNG_MAP2], (mapID - 40) * 16, 0,
                			16, 16, GRes.TRANS_MIRROR, x, y,
             				0);  
            }
        }
		m_anims[GRes.ID_OBJ0].draw(32,112,false,false,2,true);
		m_anims[GRes.ID_OBJ0].draw(48,112,false,false,4,true);
		m_anims[GRes.ID_OBJ0].draw(48,144,false,false,7,true);
		m_anims[GRes.ID_OBJ1].draw(0,152,false,false,1,true);
		m_anims[GRes.ID_OBJ1].draw(112,152,false,false,1,true);
	}	
	static void SaveGame()
	{
		try
		{
			// Opens the store without creating it, which relies on initgame having created it.
			RecordStore rs = RecordStore.openRecordStore("zkrms", false);
			ByteArrayOutputStream output=new ByteArrayOutputStream();
	        DataOutputStream dos=new DataOutputStream(output);
	        for(int i=0;i<GScript.m_variable.length;i++)
	        	dos.writeByte(GScript.m_variable[i]);	        
			// Only room 1's enemy flags are saved. Loadmap clears all rooms on a room change
			// anyway.
			for(int i=0;i<roomenemy[1].length;i++)
				dos.writeBoolean(roomenemy[1][i]);	
			for(int i=0;i<roomlight.length;i++)
				for(int j=0;j<roomlight[i].length;j++)
		        	dos.writeBoolean(roomlight[i][j]);
			for(int i=0;i<objects.length;i++)
				dos.writeByte(objects[i]);
			for(int i=0;i<gbag.length;i++)
				dos.writeByte(gbag[i]);
			for(int i=0;i<painting.length;i++)		//画像
				for(int j=0;j<painting[i].length;j++)
					dos.writeByte(painting[i][j]);
			for(int i=0;i<duckweed.length;i++)		//浮叶
				for(int j=0;j<duckweed[i].length;j++)
					dos.writeShort(duckweed[i][j]);
			for(int i=0;i<lamp.length;i++)		//灯笼
				for(int j=0;j<lamp[i].length;j++)
					dos.writeByte(lamp[i][j]);
			for(int i=0;i<stump.length;i++)		//树桩
				for(int j=0;j<stump[i].length;j++)
					dos.writeByte(stump[i][j]);
			for(int i=0;i<yellowtree.length;i++)		//黄树
				for(int j=0;j<yellowtree[i].length;j++)
					dos.writeByte(yellowtree[i][j]);			
			dos.writeShort(m_hero.MaxHp);
			dos.writeShort(MaxMp);		
			dos.writeShort(m_hero.HP);
			dos.writeShort(m_hero.MP);
			dos.writeByte(m_hero.weapon);
			dos.writeInt(m_hero.getX());
			dos.writeInt(m_hero.getY());
			dos.writeByte(Power);
			dos.writeByte(Counteract);
			dos.writeByte(Currentuse);
			dos.writeBoolean(inwater);
			dos.writeByte(duckweedno);
			for(int i=0;i<abilities.length;i++)
				dos.writeBoolean(abilities[i]);		
			// At progress 3 or 4, the queen follower's script number, condition and item are saved
			// from slot GScript.cpA, so LoadRecord can rebuild her.
			if(GScript.m_variable[0]>=3&&GScript.m_variable[0]<5) 
			{
				dos.writeBoolean(true);
				GActor actor=m_player[GScript.cpA];
				dos.writeShort(actor.m_scriptNO);	
				dos.writeShort(actor.m_scriptCdt);
				dos.writeByte(actor.m_scriptUsething);			
			}
			else
				dos.writeBoolean(false);
			byte[] b=output.toByteArray();
			// The save always lives in record 1. It is replaced if present and added to an empty
			// store.
			if (rs.getNumRecords() > 0)
				rs.setRecord(1, b, 0, b.length);
			else
				rs.addRecord(b, 0, b.length);
			rs.closeRecordStore();
			rs = null;
			System.gc();		
		}
		catch (Exception e)
		{
			// Any failure, including a missing store, is passed to GE.reportError and the save is
			// skipped.
			GE.reportError("Save Record Error!", e);
		}				
	}
	static boolean LoadRecord()
	{				
		RecordStore rs = null;
		try
		{			
			rs = RecordStore.openRecordStore("zkrms", false); 
			// getRecord(1) runs before the record count is checked. An empty store therefore
			// throws here, and the method closes the store and returns false rather than skipping
			// the body.
			byte[] b=rs.getRecord(1);
			ByteArrayInputStream input=new ByteArrayInputStream(b);
	        DataInputStream dis=new DataInputStream(input);
			if (rs.getNumRecords() > 0) 
			{
				// Reads fields in exactly the order SaveGame wrote them. Any change to one method
				// must be made to the other.
				for(int i=0;i<GScript.m_variable.length;i++)
					GScript.m_variable[i]=dis.readByte();
				for(int i=0;i<roomenemy[1].length;i++)
					roomenemy[1][i]=dis.readBoolean();
				for(int i=0;i<roomlight.length;i++)
					for(int j=0;j<roomlight[i].length;j++)
			        	roomlight[i][j]=dis.readBoolean();
				for(int i=0;i<objects.length;i++)
					objects[i]=dis.readByte();
				for(int i=0;i<gbag.length;i++)
					gbag[i]=dis.readByte();
				for(int i=0;i<painting.length;i++)		//画像
					for(int j=0;j<painting[i].length;j++)
						painting[i][j]=dis.readByte();
				for(int i=0;i<duckweed.length;i++)		//浮叶
					for(int j=0;j<duckweed[i].length;j++)
						duckweed[i][j]=dis.readShort();
				for(int i=0;i<lamp.length;i++)		//灯笼
					for(int j=0;j<lamp[i].length;j++)
						lamp[i][j]=dis.readByte();
				for(int i=0;i<stump.length;i++)		//树桩
					for(int j=0;j<stump[i].length;j++)
						stump[i][j]=dis.readByte();
				for(int i=0;i<yellowtree.length;i++)		//黄树
					for(int j=0;j<yellowtree[i].length;j++)
						yellowtree[i][j]=dis.readByte();
				m_hero.MaxHp=dis.readShort();
				MaxMp=dis.readShort();
				m_hero.HP=dis.readShort();
				m_hero.MP=dis.readShort();
				m_hero.weapon=dis.readByte();
				// The hero's position comes back as ints, matching writeInt in SaveGame.
				int x=dis.readInt();int y=dis.readInt();
				m_hero.setPosition(x,y);
				Power=dis.readByte();
				Counteract=dis.readByte();
				Currentuse=dis.readByte();
				inwater=dis.readBoolean();
				duckweedno=dis.readByte();
				for(int i=0;i<abilities.length;i++)
					abilities[i]=dis.readBoolean();
				if(dis.readBoolean())
				{
					// Recreates the queen 5 px above the hero in follow mode (mainstate 1) and
					// gives her the saved trigger.
					GScript.cpA=GE.AddPlayer(GRes.ID_QUEEN,GRes.QUEEN_WALK_D, m_hero.getX(),m_hero.getY()-5); 
					m_player[GScript.cpA].mainstate=1;
					short no=dis.readShort();						
					short act=dis.readShort();
					byte use=dis.readByte();
					m_player[GScript.cpA].setTrigger(no,act,use);					
				}
			}
			rs.closeRecordStore();
			rs = null;
			System.gc();	
			
		}
		catch (Exception e)
		{
			GE.reportError("Load Record Error", e);
			try
			{
				// If opening the store failed, rs is still null. The inner catch absorbs the
				// exception from closing it, and the method returns false.
				rs.closeRecordStore();
			}
			catch (Exception e2)	{}
			return false;
		}
		return true;
	}
}
