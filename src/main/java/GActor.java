/**
 * Runs one animated game object: its position and velocity are fixed point with 8 fractional bits,
 * and each draw call advances its animation through nextFrame. Each tick, updateState first
 * updates any attached special actor and honours the pause flag. It then runs AI, which fires
 * script triggers, sets the light flag and applies behaviour chosen by animation ID and action ID,
 * and finally adds velocity to position. setAction resets the frame cursor and can load velocity
 * from the animation's mechanics table. Collision and attack boxes are read from 8-byte per-frame
 * records and mirrored when flipped. Global state in GD (hero, room, map, lamp, stump and painting
 * tables) is read and written throughout.
 */
public class GActor{
  /**
   * Fixed point with 8 fractional bits: m_posX 4736 gives getX 18, and a velocity of 256 moves one
   * pixel per update.
   */
  int m_posX, m_posY, m_vX, m_vY;
  /**
   * Vertical offset subtracted from getY in both sides of box-intersection tests.
   */
  int py = 0;
  /**
   * AI treats active == 2 on a chair, screen or green tree as the signal to spawn its replacement
   * and remove itself.
   */
  byte active;
  int m_animID;
  GAnimation m_anim;
  /**
   * Index 3 keeps the actor still in updateState; index 4 marks a light source, is set by
   * checklight and is passed to the animation's draw.
   */
  boolean[] m_flag = new boolean[5];//0:flipX 1:flipY 2:pause
  int m_frameIndex;
  /**
   * m_frameIndex is the absolute frame in the animation data, m_frameIDNow is the position inside
   * the current action, and m_durNow counts ticks spent on the current frame.
   */
  int m_actionIDNow,  m_frameIDNow; byte m_durNow;
  boolean m_onlyoneframe, m_actionOver;
  /**
   * A script number of -1 means no trigger; m_scriptCdt chooses the firing condition in
   * checkTrigger.
   */
  short m_scriptNO, m_scriptCdt;byte m_scriptUsething;
  /**
   * Set to 20 whenever a script fires, then counts down once per checkTrigger call while script
   * control is on.
   */
  byte triggertime = 0;
  boolean remove;
  /**
   * Attached child actor; draw places it before or after this actor by drawlayer, and updateState
   * drops it once its remove flag is set.
   */
  GActor special;
  boolean flicker;
  /**
   * Drift direction of a heart actor, matched in the switch in AI.
   */
  byte faceto = 0;//1~10
  /** Default HP value: 10 */
  short HP = 10;
  byte drawlayer;
  GActor(){}
  /**
   * Binds the animation from GD.m_anims by ID; the action stays at its default of 0 until
   * setAction is called.
   */
  public GActor(int m_nAnimID){
    this.m_animID = m_nAnimID;
    m_anim = GD.m_anims[this.m_animID];
    for(int i = 0; i < m_flag.length; i++){
      m_flag[i] = false;
    }
    drawlayer = 1;
    m_scriptNO = -1;
  }
  /**
   * Action -1 stops the actor: updateState returns early, nextFrame returns -1 and both boxes come
   * back all zero.
   */
  void setAction(int dstAction, boolean bAttAcc){
    m_vX = 0; m_vY = 0;
    m_onlyoneframe = false;
    m_actionOver = false;
    m_actionIDNow = dstAction;
    if(m_actionIDNow == -1){
      m_frameIndex = -1;
      m_frameIDNow = -1;
    }else{
      m_frameIDNow = 0;
      m_durNow = 0;
      m_frameIndex = m_anim.getFrame(m_actionIDNow, m_frameIDNow);

      // Single-frame actions count as finished at once; draw then stops advancing them, and AI
      // does not restart them because of the m_onlyoneframe check.
      if((m_anim.nFrame[m_actionIDNow] & 0xFF) <= 1){
        m_onlyoneframe = true;
        m_actionOver = true;
      }
      getColBox();
      // Bit 0 of mechModelID enables x velocity from mechModel[action*4] and bit 1 enables y
      // velocity from [action*4+1]; for action 2 those are entries 8 and 9. Each is negated when
      // the matching flip flag is set.
      if(bAttAcc){
        byte b = m_anim.mechModelID[m_actionIDNow];
        if((b &1) != 0){
          m_vX = m_anim.mechModel[m_actionIDNow*4+0];
          if(m_flag[0])
            m_vX = -m_vX;
        }
        if((b &2) != 0){
          m_vY = m_anim.mechModel[m_actionIDNow*4+1];
          if(m_flag[1])
            m_vY = -m_vY;
        }
      }
    }
  }
  /**
   * Negating the velocity keeps motion in line with facing; the early return stops a second
   * negation when the flag already matches.
   */
  void setFlipX(boolean bfilp){
    if(m_flag[0] == bfilp) return ;
    m_flag[0] = bfilp;
    m_vX = -m_vX;
  }
  public void draw(int xDraw, int yDraw){
    if(special != null && special.drawlayer < this.drawlayer)
      special.draw(xDraw, yDraw);
    // Drops the fractional bits and subtracts the camera offset to get screen coordinates.
    int x = (m_posX >>8) - xDraw;
    int y = (m_posY >>8) - yDraw;
    // On an even Flash tick a flickering actor skips this one frame and the flag is cleared,
    // giving a single blink.
    if(flicker && GD.Flash % 2 == 0){
      flicker = false;
    }else{
      m_anim.draw(x, y, m_flag[0], m_flag[1], m_frameIndex, m_flag[4]);
      // Light sources report their box to GE only while the lantern is carried.
      if(m_flag[4] && GD.carrylantern){ GE.Checklightframe(getX(), getY(), getColBox()); }
    }
    if(special != null && special.drawlayer >= this.drawlayer)
      special.draw(xDraw, yDraw);

    if(GD.debug){
      byte b[] = getAttBox();
      GE.drawRect(x + b[0], y + b[1], b[2], b[3], 0xff0000);
      b = getColBox();
      GE.drawRect(x + b[0], y + b[1], b[2], b[3], 0xFFFF00);
      if(m_animID == GRes.ID_ZK)
        GE.drawRect( GD.hotx+ x, GD.hoty+ y, 2,  2, 0xffff);
    }
    // The animation advances as a side effect of drawing, one tick per draw call.
    if(m_onlyoneframe) return ;
    nextFrame(0);
  }
  /**
   * With dir 0 the duration counter ticks and the frame changes only when it reaches the frame's
   * duration; any other dir steps the frame by that amount at once.
   */
  int nextFrame(int dir){
    if(m_frameIndex < 0) return -1;
    if(dir == 0){
      // A negative duration counter freezes the frame.
      if(m_durNow < 0) return -1;
      m_durNow++;
      if(m_durNow < m_anim.getDuration(m_actionIDNow, m_frameIDNow))
        return m_frameIndex;
      dir = 1;
    }
    m_frameIDNow += dir;
    // Clamps at the last frame instead of wrapping: with 3 frames, a step from index 2 gives 3,
    // which is put back to 2 and marks the action over. Looping is done by AI calling setAction
    // again.
    if(m_frameIDNow >= (m_anim.nFrame[m_actionIDNow] & 0xFF)){
      m_frameIDNow--;
      m_actionOver = true;
    }
    m_frameIndex = m_anim.getFrame(m_actionIDNow, m_frameIDNow);
    getColBox();
    m_durNow = 0;
    return m_frameIndex;
  }
  public void updateState(){
    updateState(false);
  }
  /**
   * A special actor with the ID_OBJ0 animation is kept and drawn but not updated here.
   */
  public void updateState(boolean bControl){
    if(special != null){
      if(special.remove)
        special = null;
      else if(special.m_animID != GRes.ID_OBJ0)
        special.updateState(bControl);
    }
    if(m_frameIndex == -1) return ;

    if(m_animID == GRes.ID_OBJ2 && m_actionIDNow == GRes.OBJ2_PICSOB){
      //stays paused on its first frame until hit by the hero's attack
      m_flag[2] = true;
      if(GD.m_hero.attack != null)
      if(intersectAttackBox(GD.m_hero.attack)){
        m_flag[2] = false;
      }
      if(m_flag[2]){
        // While paused, the picture is pinned to the first frame of its action.
        m_frameIndex = m_anim.getFrame(m_actionIDNow, 0);
      }
      checkTrigger(false);
    }
    // The pause flag stops both AI and movement for any actor.
    if(m_flag[2]) return ;
    AI(bControl);
    // m_flag[3] lets AI run while position stays fixed.
    if(!m_flag[3]){
      m_posX += m_vX;
      m_posY += m_vY;
    }
  }
  void AI(boolean bControl){
    checkTrigger(false);
    checklight(m_animID, m_actionIDNow);

    // Spawns the ghost version at the same spot and removes this actor.
    if(m_animID == GRes.ID_OBJ1 && m_actionIDNow == GRes.OBJ1_CHAIR0 && active == 2){
    	GE.AddPlayer(m_animID, GRes.OBJ1_CHAIRGHOST, getX(), getY());
    	remove = true;
    }
    if(m_animID == GRes.ID_OBJ1 && m_actionIDNow == GRes.OBJ1_SCREEN0 && active == 2){
    	GE.AddPlayer(m_animID, GRes.OBJ1_SCREENGHOST, getX(), getY());
    	remove = true;
    }

    if(m_animID == GRes.ID_OBJ0 && m_actionIDNow == GRes.OBJ0_GREENTREE){
      if(active == 2){
        GE.AddPlayer(GRes.ID_GTREE, GRes.GTREE_WALK, getX(), getY());
        remove = true;
      }
    }else if(m_animID == GRes.ID_ATT && (m_actionIDNow >= GRes.ATT_R_DSP && m_actionIDNow <= GRes.ATT_U_DSP)){
      if(m_actionOver){
        remove = true;
      }else{
        byte a[] = GD.m_hero.getAttBox();
        this.setPosition(GD.m_hero.getX()+a[0], GD.m_hero.getY()+a[1]);
      }
      return ;
    }
    // When an action finishes, the branches below decide whether it loops, moves on or is removed.
    if(m_actionOver){

      // While KEY_0 is held the fire or wine action replays. On release, wine actions and higher
      // end the attack and reset hero mainstate, and the others move to the next action ID.
      if(bControl && m_animID == GRes.ID_ATT && (m_actionIDNow == GRes.ATT_U_FIRE1 || m_actionIDNow == GRes.ATT_D_FIRE1 || m_actionIDNow == GRes.ATT_R_FIRE1 || m_actionIDNow == GRes.ATT_L_FIRE1 || m_actionIDNow >= GRes.ATT_R_WINE)){
           if(GE.getInput(GRes.KEY_0) >= 1){
            setAction(m_actionIDNow, false);//播放动画并循环
          }else{
            if(m_actionIDNow >= GRes.ATT_R_WINE){
              remove = true;
              GD.m_hero.mainstate = 0;
            }else{
              setAction(m_actionIDNow+1, false);//未按键 播放下一条
            }
          }
      }else if(bControl && m_animID == GRes.ID_ATT && (m_actionIDNow == GRes.ATT_U_FIRE2 || m_actionIDNow == GRes.ATT_D_FIRE2 || m_actionIDNow == GRes.ATT_R_FIRE2 || m_actionIDNow == GRes.ATT_L_FIRE2)){
            remove = true;
            GD.m_hero.mainstate = 0;
        }
       else if (bControl && m_animID == GRes.ID_ATT && (m_actionIDNow == GRes.ATT_US_SOB || m_actionIDNow == GRes.ATT_DS_SOB || m_actionIDNow == GRes.ATT_RS_SOB || m_actionIDNow == GRes.ATT_LS_SOB)) {
          // Holding attack replays the previous action ID; releasing removes the effect and sets
          // hero substate 3.
          if(GE.getInput(GRes.KEY_ATTACK) >= 1){
            setAction(m_actionIDNow-1, false);//继续
          }else{
              remove = true;
              GD.m_hero.substate = 3;
          }
      }else if (bControl && m_animID == GRes.ID_ATT && (m_actionIDNow == GRes.ATT_UB_SOB || m_actionIDNow == GRes.ATT_DB_SOB || m_actionIDNow == GRes.ATT_RB_SOB || m_actionIDNow == GRes.ATT_LB_SOB)) {
        if ((GE.getInput(GRes.KEY_ATTACK)) >= 1) {
          setAction(m_actionIDNow, false);//继续
        }else{
          setAction(m_actionIDNow+1, false);//继续
        }
      }else if(m_animID == GRes.ID_OBJ2 && m_actionIDNow == GRes.OBJ2_PICSOB){
        // Each finished cycle costs one HP, so the default 10 lasts ten cycles. At 0, the picture
        // takes over the special actor's animation and action, marks its painting entry as 3 and
        // gets a script that fires when hero mainstate is 1.
        HP--;
        if(HP <= 0){
          if(special != null){
            m_animID = special.m_animID;
            m_anim = GD.m_anims[m_animID];
            setAction(special.m_actionIDNow, false);
            special = null;
            // Painting rows hold state, room and map in indexes 0, 1 and 2.
            for(int i=0; i< GD.painting.length; i++){
              if(GD.roomno == GD.painting[i][1] && GD.mapno == GD.painting[i][2] ){
                GD.painting[i][0] = 3;
                break;
              }
            }
            if (GD.roomno == 2) {
            	m_scriptNO++;
            }else{
            	m_scriptNO = GScript.scriptno;
            }
            m_scriptCdt = 0;
          }else{
            remove = true;
          }
        }
        // Restarts the current action, which after a takeover is the special actor's action.
        setAction(m_actionIDNow, false);
      }else if(m_animID == GRes.ID_SPECIAL && m_actionIDNow == GRes.SPECIAL_SHOCK){
        remove = true;
      }else if(m_animID == GRes.ID_SPECIAL && m_actionIDNow == GRes.SPECIAL_GAS){
	      remove = true;
      }else if(m_animID == GRes.ID_SPECIAL && m_actionIDNow == GRes.SPECIAL_KNIFE){
          remove = true;
        }
      else if(!m_onlyoneframe)
        setAction(m_actionIDNow, false);
    }
    // Each tick the hero's attack overlaps a fire object (outside room 0, with ability 1), the
    // weapon is set to 0 and MP rises by 5, capped at GD.MaxMp.
    if(m_animID == GRes.ID_OBJ2 && m_actionIDNow == GRes.OBJ2_FIRE && GD.roomno != 0 && GD.abilities[1] && GD.m_hero.attack != null && GD.m_hero.substate == 0 && intersectAttackBox(GD.m_hero.attack)){
			  GD.m_hero.weapon = 0;
        GD.m_hero.MP += 5;
        if(GD.m_hero.MP > GD.MaxMp) GD.m_hero.MP = GD.MaxMp;
    }
      // Same rule for the vessel with ability 2, setting weapon 1.
      if (m_animID == GRes.ID_OBJ1 && m_actionIDNow == GRes.OBJ1_VESSEL && GD.abilities[2] && GD.m_hero.attack != null && GD.m_hero.substate == 0 && intersectAttackBox(GD.m_hero.attack)){
			  GD.m_hero.weapon = 1;
        GD.m_hero.MP += 5;
        if(GD.m_hero.MP > GD.MaxMp) GD.m_hero.MP = GD.MaxMp;
      }

      //light the lamp and record it
      if(m_animID == GRes.ID_OBJ1 && m_actionIDNow == GRes.OBJ1_LAMPDIE && GD.m_hero.attack != null && GD.m_hero.weapon == 0 && GD.m_hero.substate == 1 && intersectAttackBox(GD.m_hero.attack)){
          setAction(GRes.OBJ1_LAMPLIGHT, false);
          m_scriptNO = -1;
          for(int i=0 ; i<GD.lamp.length ; i++) {
              // Lamp rows hold lit flag, room, map, tile row and tile column; the tile values
              // times 16 are compared with the pixel position.
              if(GD.lamp[i][1]==GD.roomno && GD.lamp[i][2]==GD.mapno && GD.lamp[i][3]*16==this.getY() && GD.lamp[i][4]*16==this.getX()) {GD.lamp[i][0] = 1; break;}
          }

      }

    // Any attack action from ATT_U_FIRE1 upward drains one MP every third Flash tick while under
    // control.
    if(bControl && m_animID == GRes.ID_ATT && (m_actionIDNow >= GRes.ATT_U_FIRE1) && GD.Flash %3 == 0){
      GD.m_hero.MP --;
    }
    // Once hit by a fire attack, the root gains a burning special actor and then loses one HP per
    // tick whether or not it is hit again, so the default HP burns out in ten ticks.
    if(m_animID == GRes.ID_OBJ0 && m_actionIDNow == GRes.OBJ0_ROOT1){
      if((GD.m_hero.attack != null && GD.m_hero.weapon == 0 && GD.m_hero.substate == 1 && intersectAttackBox(GD.m_hero.attack)) || this.special != null){
        if(special == null){
          special = new GActor(GRes.ID_OBJ2);
          special.setAction(GRes.OBJ2_FIREUP, false);
          special.setPosition(getX(), getY());
          special.drawlayer = (byte) (drawlayer + 1);
        }
        HP--;
        if(HP <= 0){
          special.remove = true;
          setAction(GRes.OBJ0_ROOT2, false);
          for(int i=0; i< GD.stump.length; i++){
            // Stump rows hold cleared flag, map, tile row and tile column; tile values times 16
            // are pixel positions.
            if(GD.stump[i][1] == GD.mapno && GD.stump[i][3]*16 == this.getX() && GD.stump[i][2]*16 == this.getY()){
              GD.stump[i][0] = 1;
              break;
            }
          } if(GD.mapno == 2){
        	  // Counts down from 2 through cleared stumps on this map, so the script runs only
        	  // when a second cleared stump is found.
        	  int trigger = 2;
	          for(int j=0 ; j<GD.stump.length ; j++){
	        	  if(GD.stump[j][1]==GD.mapno && GD.stump[j][0]==1 && --trigger<=0) {
	        		  GScript.runScript(m_scriptNO); break;//run the script once two stumps on this map are cleared
	              }
	          }
          }

          // Clearing the script number stops checkTrigger from firing on the burnt stump.
          m_scriptNO = -1;

        }
      }
    }


    // The heart drifts each tick by a fixed step for its faceto direction plus random jitter, for
    // example x -1 and y -3 for direction 1.
    if( m_animID == GRes.ID_SPECIAL && m_actionIDNow == GRes.SPECIAL_HEART) {
      switch (faceto) {
        case 1:	 setPosition(getX() - 1 + GE.rand(-3, 2), getY() - 3 + GE.rand(-1, 1)); break;
        case 2:	 setPosition(getX() + 1 + GE.rand(-2, 3), getY() - 3 + GE.rand(-1, 1));	break;
        case 3:	 setPosition(getX() - 2 + GE.rand(-3, 2), getY() - 2 + GE.rand(-1, 1)); break;
        case 4:	 setPosition(getX() + 2 + GE.rand(-2, 3), getY() - 2 + GE.rand(-1, 1)); break;
        case 5:	 setPosition(getX() - 3 + GE.rand(-1, 1), getY() + GE.rand(-3, 3));	break;
        case 6:	 setPosition(getX() + 3 + GE.rand(-1, 1), getY() + GE.rand(-3, 3));	break;
        case 7:	 setPosition(getX() - 2 + GE.rand(-3, 2), getY() + 2 + GE.rand(-1, 1)); break;
        case 8:	 setPosition(getX() + 2 + GE.rand(-2, 3), getY() + 2 + GE.rand(-1, 1));	break;
        case 9:	 setPosition(getX() - 1 + GE.rand(-3, 2), getY() + 3 + GE.rand(-1, 1)); break;
        case 10: setPosition(getX() + 1 + GE.rand(-2, 3), getY() + 3 + GE.rand(-1, 1)); break;
        default:	  break;
      }


      // On contact the hero gets an INHEART effect above it, offset by pyblood, is paused for 20
      // stilltime ticks and loses its attack; the heart is removed.
      if(GD.m_hero.intersectAttackBox(this)) {
          GD.m_hero.special = new GActor(GRes.ID_SPECIAL);
          GD.m_hero.special.setAction(GRes.SPECIAL_INHEART, false);
          GD.m_hero.special.setPosition(GD.m_hero.getX(), GD.m_hero.getY() - GD.m_hero.pyblood);
          GD.m_hero.special.drawlayer = (byte) (GD.m_hero.drawlayer + 1);
          GD.m_hero.m_flag[2] = true;
          GD.m_hero.stilltime = 20;
          GD.m_hero.attack = null;
          remove = true;
      }

       //out of boundary
      if (getX() <= 0 || getX() >= GD.mapbuffer.getWidth() || getY() <= 0 || getY() >= GD.mapbuffer.getHeight())
          remove = true;
    }
  }

  /**
   * frameData holds 8 bytes per frame, with collision x, y, w, h in 0 to 3. When flipped, x is
   * mirrored as framewidth - x - w: width 32, x 4, w 10 gives 18. Returns a new zero box when
   * there is no frame.
   */
  byte[] getColBox(){
    byte b[] = m_anim.frameData;
    byte c[] = new byte[4];
    if(m_frameIndex == -1 || b == null) return c;
    c[1] = b[m_frameIndex*8+1];
    c[2] = b[m_frameIndex*8+2];
    c[3] = b[m_frameIndex*8+3];
    if(m_flag[0])
      c[0] = (byte) (m_anim.getframewidth(m_frameIndex) - b[m_frameIndex*8+0] - c[2]);
    else
      c[0] = b[m_frameIndex*8+0];
    return c;
  }
  /**
   * Same layout as getColBox but reads the attack box from bytes 4 to 7 of the frame record.
   */
  byte[] getAttBox(){
    byte b[] = m_anim.frameData;
    byte c[] = new byte[4];
    if(m_frameIndex == -1 || b == null) return c;
    c[1] = b[m_frameIndex*8+4+1];
    c[2] = b[m_frameIndex*8+4+2];
    c[3] = b[m_frameIndex*8+4+3];
    if(m_flag[0])
      c[0] = (byte) (m_anim.getframewidth(m_frameIndex) - b[m_frameIndex*8+4+0] - c[2]);
    else
      c[0] = b[m_frameIndex*8+4+0];
    return c;
  }

  /**
   * Tests the other actor's attack box against this actor's collision box, both placed in world
   * pixels with py subtracted.
   */
  boolean intersectAttackBox(GActor s){
    return intersectBox(s.getX(), s.getY() - s.py, s.getAttBox());
  }
  boolean intersectColBox(GActor s){
    return intersectBox(s.getX(), s.getY() - s.py, s.getColBox());
  }
  boolean intersectBox(int xWorld, int yWorld, byte boxRel[]){
    // A box with zero width and height, such as one from an actor without a frame, never
    // intersects.
    if(boxRel[2] == 0 && boxRel[3] == 0) return false;
    byte boxSelf[] = getColBox();
    return GE.intersectTwoBox(
        xWorld, yWorld, boxRel,
        getX(),getY()- py, boxSelf);
  }
  /**
   * Point tests use plain positions with no py offset.
   */
  boolean inAttackBox(int wX, int wY){
    return GE.inBox(wX, wY, getX(), getY(), getAttBox());
  }
  boolean inColBox(int wX, int wY){
    return GE.inBox(wX, wY, getX(), getY(), getColBox());
  }
  int getX(){
    return m_posX>>8;
  }
  int getY(){
    return m_posY>>8;
  }
  /**
   * Takes whole pixels, so any fractional part of the old position is lost.
   */
  void setPosition(int wX, int wY){
    m_posX = wX<<8;
    m_posY = wY<<8;
  }

  /**
   * Values are narrowed to short and byte.
   */
  public void setTrigger(int dstID, int cdt, int usething){
    m_scriptNO = (short) dstID;
    m_scriptCdt = (short) cdt;
    m_scriptUsething = (byte) usething;
  }

  /**
   * Fires only in scene 0 under script control, and only when the hero's hotspot (position plus
   * hotx, hoty) lies in this actor's attack box. Returns true after running the script.
   */
  public boolean checkTrigger(boolean bKeyTriggerFirst){

    boolean bTrigger = false;
    if(GD.sub_gameScene == 0 && GScript.m_bControl){
      // A water lily can trigger only while the hero is in water.
      if(m_animID == GRes.ID_OBJ0  && m_actionIDNow == GRes.OBJ0_WATERLILY){
        if(!GD.inwater)
        return false;
      }
      if(m_scriptNO >= 0 && inAttackBox(GD.m_hero.getX()+GD.hotx, GD.m_hero.getY()+GD.hoty)){
        boolean bok = false;
        // In key-first mode only usething 1 fires. Otherwise condition -1 always fires, 0 needs
        // hero mainstate 1, and 5 needs an attack press count of exactly 1 outside mainstate 2.
        if(bKeyTriggerFirst){
          if(m_scriptUsething == 1){
            bok = true;
          }
        }else if(m_scriptCdt == -1){
          bok = true;
        }else if(m_scriptCdt == 0){
          if(GD.m_hero.mainstate == 1 )
            bok = true;
        }
        else if(m_scriptCdt == 5){
          if( GD.m_hero.mainstate != 2) {
            if (GE.getInput(GRes.KEY_ATTACK) == 1) {
              bok = true;
              // Clearing the key stops the same press from firing again.
              GE.clearKey();
            }
            // Sets the hero's expression to 6 while it stands in range of a condition-5 trigger,
            // pressed or not.
            GD.m_hero.expression = 6;
          }
        }
        if(bok){
          GScript.runScript(m_scriptNO);
          if(bTrigger == false){
            triggertime = 20;
          }
          // A key object disappears once its script has run.
          if(m_animID == GRes.ID_OBJ1 && m_actionIDNow == GRes.OBJ1_KEY){
            remove = true;
          }
          return true;
        }
      }
    }
    if(GScript.m_bControl && triggertime > 0)
      triggertime--;
    return false;
  }
    /**
     * Called from AI each tick, so the light flag follows the current action: lit lamps, fire and
     * ghost fire set it and every other action clears it.
     */
    void checklight(int playerID, int actionID){
      if (playerID == GRes.ID_OBJ1 && actionID == GRes.OBJ1_LAMPLIGHT ){
        m_flag[4] = true;
      }else if(playerID == GRes.ID_OBJ2 && actionID == GRes.OBJ2_FIRE){
        m_flag[4] = true;
      }else if(playerID == GRes.ID_GHOSTFIRE){
      	m_flag[4] = true;
      }else{
        m_flag[4] = false;
    }

  }
}
