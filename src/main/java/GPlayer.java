/**
 * Runs one actor: either the key-driven hero (playerNo -1), or a monster or story actor whose
 * behaviour follows its animation id and current action. Each frame updateState first advances the
 * attached special and attack actors. It then turns key input into the hero's state and animation
 * through getHeroState and ChangeHeroState, or runs the scripts or the AI state machines. Movement
 * goes through MoveHero or MovePlayer into AdjustMove, which tests tiles with IsRoads and IsRoad.
 * Monsters only add to GD.hurtHeroHP, mostly through Attackhero, and the hero's updateState
 * applies that total and clears it; in AI, the speed set on one call is spent by MovePlayer at the
 * start of the next.
 */
public class GPlayer extends GActor
{
	/**
	 * -1 marks the hero and is set by the first constructor; every hero-only branch in
	 * updateState, IsRoad, IsRoads and setType tests for it. Non-hero actors get their number from
	 * the second constructor. The ghost-leader code treats 0 as the leader and 1 to 4 as the
	 * GD.m_player slots of its minions.
	 */
	byte	playerNo	= -1;
	/**
	 * Upper HP bound, passed to the expression icon and used by the ghost leader's and the tree's
	 * HP-fraction checks; setType multiplies it by the variant level.
	 */
	short	MaxHp;
	/**
	 * For the hero it gates the substate-1 attack, which ends once MP reaches 0. For monsters it
	 * is the countdown of the faint state: it is set to 10 when the lantern light touches them and
	 * lowered once per AI tick.
	 */
	short	MP			= 0;
	/**
	 * For the hero it picks the fire actions (0) or the wine actions (1 or more) in
	 * ChangeHeroState. For monsters, 1 sends the actor to the scripted branch of updateState
	 * instead of AI. The values 2 and 3, set by setType, mark stronger variants with multiplied HP
	 * and extra moves.
	 */
	byte	weapon		= 0;
	/**
	 * m_sx and m_sy offset the shadow box from the actor position, and m_w and m_h give its size.
	 * The box is drawn as the shadow, used for terrain tests in MovePlayer and for overlap tests
	 * in intersectShadow, and setFlipX moves m_sx when the sprite is mirrored.
	 */
	byte	m_sx;
	byte	m_sy;
	byte	m_w;
	byte	m_h;
	/**
	 * Frame counter of the current attack or special state; each branch resets it to 0 on entering
	 * the state and reads it to time the phases.
	 */
	byte	attacktime;
	/**
	 * Cooldown, lowered once per AI tick, that must reach 0 before most new attacks. On the hero
	 * it is also the poison timer, the delay before the hurt shake, and the hold time while a tree
	 * or the fox pins him.
	 */
	byte	stilltime;
	/**
	 * Icon id drawn by GE.drawexpression while nonzero. expressiontime counts down in updateState
	 * and clears it at 0, but only setExpression arms that timer.
	 */
	byte	expression;
	byte	expressiontime;
	/**
	 * Subtracted from y together with py when placing the expression icon and the faint marker, so
	 * different bodies carry them at different heights.
	 */
	byte	pyblood		= 20;
	/**
	 * Set by MovePlayer and MoveHero when the last move was fully blocked, and cleared at the
	 * start of each move; AI code reads it to turn, to end charges or to end sweeps.
	 */
	boolean	changedir;
	/**
	 * Scratch value whose meaning depends on actor and state: the hero's shake count while hurt,
	 * the water ghost's dash distance or return coordinate, the leader ghost's ring radius, the
	 * tree's split count, and the princess-form hide flag read by draw.
	 */
	int		eachtempdata= 0;
	/**
	 * Speed for the next MovePlayer call in AI. AI spends it first and then zeroes it, so a branch
	 * that sets it moves the actor on the following tick.
	 */
	byte	speed;
	/**
	 * For the hero: 0 stand, 1 walk, 2 attack, 3 hurt, 4 turning only; getHeroState recovers 0 to
	 * 2 from the action id. For monsters: 0 idle, 1 faint, 2 rest or hop, and 3 and above are
	 * attack states that differ per type.
	 */
	byte	mainstate;
	/**
	 * For monsters, AI clears it every tick and HeroAttackme sets 1 when a substate-0 hero hit
	 * lands, so 1 means struck this tick and selects the pursuit moves. For the hero, 0 and 1 pick
	 * the two attack kinds, and 3 keeps the attack state only while an ID_ATT special exists.
	 */
	byte	substate;
	/**
	 * Child actor owned by this one. updateState advances it first and drops it once its remove
	 * flag is set, and draw puts it before or after the body by drawlayer. The hero's is the
	 * weapon effect created by ChangeHeroState; monsters use theirs for fireballs, knives, gas,
	 * shock waves and breath.
	 */
	GActor	attack;

	/**
	 * Builds the hero: playerNo stays -1 so updateState reads input, with drawlayer 2 and an 11 by
	 * 5 shadow box; HP is not set here.
	 */
	GPlayer(int animID)
	{// 英雄
		m_animID = animID;
		m_anim = GD.m_anims[m_animID];
		playerNo = -1;
		drawlayer = 2;
		m_flag[4] = true;
		m_w = 11;
		m_h = 5;
	}

	/**
	 * Builds a non-hero actor. Every type starts at 15 HP with a 15 by 6 box, and the switch
	 * overrides size, HP and pyblood per animation. HAIDENG and QUEEN get weapon 1, which makes
	 * updateState run their scripted code instead of AI; a later setType call may replace weapon
	 * and scale HP.
	 */
	GPlayer(int animID, byte pNo)// 小怪
	{
		m_animID = animID;
		m_anim = GD.m_anims[m_animID];
		drawlayer = 2;
		playerNo = pNo;
		HP = 15;
		MaxHp = 15;
		m_w = 15;
		m_h = 6;

		switch( m_animID )
		{
			case GRes.ID_OBJ1:
				HP = 20;
				MaxHp = 20;
				m_w = 16;
				m_h = 8;
				break;
			case GRes.ID_DRAGON:
				HP = 600;
				MaxHp = 600;
				m_w = 30;
				m_h = 12;
				break;
			case GRes.ID_HAIDENG:
				m_w = 16;
				m_h = 8;
				weapon = 1;
				break;
			case GRes.ID_NPC:
				m_w = 15;
				m_h = 10;
				break;
			case GRes.ID_GHOSTWB:
				HP = 15;
				MaxHp = 15;
				m_w = 15;
				m_h = 8;
				pyblood = 8;
				break;
			case GRes.ID_GHOSTFIRE:
				HP = 50;
				MaxHp = 50;
				pyblood = 24;
				break;
			case GRes.ID_GHOSTWATER:
				HP = 60;
				MaxHp = 60;
				pyblood = 30;
				break;
			case GRes.ID_QUEEN:
				m_w = 12;
				m_h = 8;
				weapon = 1;
				drawlayer = 2;
				break;
			case GRes.ID_GTREE:
				HP = 100;
				MaxHp = 100;
				m_w = 12;
				m_h = 10;
				break;
			case GRes.ID_GFOX:
				pyblood = 19;
				m_w = 18;
				m_h = 8;
				break;
			case GRes.ID_TORNADO:
				m_w = 10;
				m_h = 8;
				// The tornado starts with py 25, which draw adds to the body's y and subtracts
				// from the icon's.
				py = 25;
				break;
			default:
				{
					break;
				}
		}
	}

	/**
	 * Wraps the base setAction. For the hero it reads facing and mainstate back from the new
	 * action id, so state and animation stay in step. For the ghost leader it resizes the shadow
	 * box and icon offset, using the smaller box for any action at or after GHOSTMASTER_SMALL.
	 */
	void setAction(int actionID, boolean must)
	{// 设置动画序列
		super.setAction(actionID, must);

		if( m_animID == GRes.ID_ZK )
		{
			byte states[] = getHeroState(m_animID, actionID);
			faceto = states[0];
			mainstate = states[1];
		}

		if( m_animID == GRes.ID_GHOSTMASTER )
		{
			if( actionID >= GRes.GHOSTMASTER_SMALL )
			{
				m_w = 15;
				m_h = 8;
				pyblood = 15;
			}
			else
			{
				m_w = 22;
				m_h = 11;
				pyblood = 25;
			}
		}
	}

	/**
	 * Turns a monster into a tougher variant; the call is ignored for the hero and for values
	 * outside 0 to 3. For 2 and 3, MaxHp is multiplied by the value and HP refilled, and the fox
	 * and the princess first get a base of 200. Example: ID_OBJ1 (20 HP) with 2 gets 40; the fox
	 * with 3 gets 600.
	 */
	void setType(byte tn)
	{
		if( playerNo == -1 )return;
		if( tn > 3 || tn < 0 )return;

		weapon = tn;

		if( weapon >= 2 )
		{
			if( m_animID == GRes.ID_GFOX || (m_animID == GRes.ID_NPC && m_actionIDNow == GRes.NPC_PRINCESS) )
			{
				MaxHp = 200;
				HP = 200;
			}

			MaxHp *= weapon;
			HP = MaxHp;
		}

		return;
	}

	/**
	 * Decodes a hero action id into {faceto, mainstate}. Actions come in blocks of five per
	 * facing: 0 to 4 face 8, 5 to 9 face 2, 10 to 14 face 6, 15 and up face 4. Within a block,
	 * positions 0 and 2 give state 0, 1 and 3 give state 1, and 4 gives state 2. Example: action
	 * 12 faces 6 with state 0. Animation 11, used while hurt, reports the current facing with
	 * state 3.
	 */
	byte[] getHeroState(int aNo, int an)
	{
		byte[] result = new byte[2];

		if( aNo == 11 )
		{
			result[0] = this.faceto;
			result[1] = 3;
			return result;
		}

		if( an <= 4 )result[0] = 8;
		else if( an <= 9 )result[0] = 2;
		else if( an <= 14 )result[0] = 6;
		else result[0] = 4;

		switch( (byte)(an%5) )
		{
			case 0:
				result[1] = 0;
				break;
			case 1:
				result[1] = 1;
				break;
			case 2:
				result[1] = 0;
				break;
			case 3:
				result[1] = 1;
				break;
			case 4:
				result[1] = 2;
				break;
		}

		// Keeps state 4 through animation changes. ChangeHeroState plays a walk action in that
		// state, and without this line setAction would turn the state back into 1.
		if( mainstate == 4 )result[1] = 4;

		return result;
	}

	/**
	 * Draws in this order: the monster's shadow ellipse, an attack actor whose drawlayer is below
	 * ours, the body, the expression icon, and last an attack actor on our layer or above up to
	 * layer 4; layer-5 attacks are not drawn here. The hero draws nothing while GD.nohero is set.
	 */
	public void draw(int xx, int yy)
	{
		if( m_animID != GRes.ID_ZK )
		{// 影
			GE.m_g.setClip(GD.mapx + getX() + m_sx, GD.mapy + getY() + m_sy, m_w, m_h);
			GE.m_g.setColor(5451799);
			GE.m_g.fillRoundRect(GD.mapx + getX() + m_sx, GD.mapy + getY() + m_sy, m_w, m_h, m_h, m_h);
		}
		else if( GD.nohero )return;

		if( attack != null )
		{
			if( attack.drawlayer < drawlayer )attack.draw(xx, yy + py);
		}

		// Blinking: a level-2 tree skips its body on frames where GD.Flash is a multiple of 3. The
		// level-2 princess skips it while eachtempdata is 1, which her heart attack sets on even
		// frames.
		if( m_animID != GRes.ID_GTREE || weapon != 2 || GD.Flash % 3 != 0 )
		{
			if( m_animID != GRes.ID_NPC || m_actionIDNow != GRes.NPC_PRINCESS || weapon != 2 || eachtempdata != 1 )
			{
				super.draw(xx, yy + py);
			}
		}

		if( expression != 0 )
		{
			// HP and MaxHp go to the icon drawer along with a position above the body offset by py
			// and pyblood.
			GE.drawexpression(getX(), getY() - py - pyblood, expression, HP, MaxHp);
		}

		if( attack != null )
		{
			if( attack.drawlayer >= drawlayer && attack.drawlayer < 5 )attack.draw(xx, yy + py);
		}
		return;
	}

	/**
	 * Per-frame update. Child special and attack actors are advanced first, with bControl true
	 * only for the hero, and are released once flagged remove. After the hero or monster branch, a
	 * finished animation is restarted unless the actor is ID_SPECIAL.
	 */
	public void updateState()
	{
		boolean bControl = false;
		if( playerNo == -1 )bControl = true;

		if( special != null )
		{
			if( special.remove )special = null;
			else
			{
				special.updateState(bControl);
			}
		}

		if( attack != null )
		{
			if( attack.remove )attack = null;
			else
			{
				attack.updateState(bControl);
			}
		}

		// While m_flag[2] is set, the actor only advances its children: the expression timer,
		// input and AI all pause. The fox code counts the hero's stilltime down while his flag is
		// set, and then clears the flag.
		if( m_flag[2] ) return;

		if( expressiontime > 0 )
		{
			expressiontime--;
			if( expressiontime <= 0 )expression = 0;
		}

		if( playerNo == -1 )
		{// 英雄
			// Takes the facing and state implied by the current action before input changes them,
			// so the comparison below can tell whether a new animation is needed.
			byte[] states = getHeroState(m_animID, m_actionIDNow);

			// Poison drains 1 HP whenever stilltime is a multiple of 10, then counts the timer
			// down. The dragon's tail sets 30, so the hero loses HP at 30, 20 and 10, and poison
			// ends when the counter reaches 0.
			if( GD.poison && stilltime > 0 )
			{// 中毒
				if( stilltime % 10 == 0 )HP--;

				stilltime--;

				if( stilltime <= 0 )GD.poison = false;
			}

			// Only states 0 and 1 read movement keys. Direction keys win in the order right, left,
			// down, up and are tested with >= 1, while both attack keys need exactly 1. Every
			// choice also needs GScript.m_bControl.
			switch( mainstate )
			{
				case 0:
				case 1:
					{// 走路
						if( GE.getInput(GRes.KEY_R) >= 1 && GScript.m_bControl )
						{
							this.faceto = 6;
							mainstate = 1;
						}
						else if( GE.getInput(GRes.KEY_L) >= 1 && GScript.m_bControl )
						{
							this.faceto = 4;
							mainstate = 1;
						}
						else if( GE.getInput(GRes.KEY_D) >= 1 && GScript.m_bControl )
						{
							this.faceto = 8;
							mainstate = 1;
						}
						else if( GE.getInput(GRes.KEY_U) >= 1 && GScript.m_bControl )
						{
							this.faceto = 2;
							mainstate = 1;
						}
						else if( GE.getInput(GRes.KEY_ATTACK) == 1 && GD.abilities[0] && GScript.m_bControl && expression != 6 )
						{
							// The substate-0 attack needs abilities[0] and is refused while
							// expression 6 is shown; the substate-1 attack needs abilities[1] or
							// abilities[2].
							mainstate = 2;
							substate = 0;
						}
						else if( GE.getInput(GRes.KEY_0) == 1 && (GD.abilities[1] || GD.abilities[2]) && GScript.m_bControl )
						{
							mainstate = 2;
							substate = 1;
						}
						else
						{
							mainstate = 0;
						}
						break;
					}
				// Attacking freezes velocity. Pressing the substate-0 key during a substate-1
				// attack switches to it, and the substate-1 attack ends when MP runs out. Pressing
				// KEY_0 during substate 0 switches over only if MP is left. Substate 3 ends as
				// soon as the hero's special is gone or is not an ID_ATT actor.
				case 2:
					{// 攻撃
						m_vX = 0;
						m_vY = 0;

						if( substate == 1 )
						{
							if( substate != 0 )
							{
								if( GE.getInput(GRes.KEY_ATTACK) == 1 && GD.abilities[0] && GScript.m_bControl )
								{
									substate = 0;
								}

								if( MP <= 0 )
								{
									mainstate = 0;
								}
							}

						}
						else
						{
							if( GE.getInput(GRes.KEY_0) == 1 && (GD.abilities[1] || GD.abilities[2]) && MP > 0 && GScript.m_bControl )
							{
								substate = 1;
							}
						}

						if( substate == 3 )
						{
							if( special == null || special.m_animID != GRes.ID_ATT )
							{
								mainstate = 0;
								substate = 0;
							}
						}

						break;
					}
				case 3:
					{// 受傷
						// Hurt state: stilltime counts down, then six frames of shaking 4 pixels
						// left and right (even counts move left, odd counts right, so the hero
						// ends where he started), then he returns to standing.
						if( stilltime > 0 )
						{
							stilltime--;
							if( stilltime <= 0 )
							{
								eachtempdata = 6;
							}
						}
						else if( eachtempdata > 0 )
						{// 左右晃动
							if( eachtempdata % 2 == 0 )setPosition(getX() - 4, getY());
							else setPosition(getX() + 4, getY());
							eachtempdata--;
						}
						else
						{
							mainstate = 0;
						}
						break;
					}
				// Pinned state: keys only turn the hero, and MoveHero and ChangeHeroState zero his
				// velocity. The tree code ends it by setting mainstate 1.
				case 4:
					{// 只能改变方向
						if( GE.getInput(GRes.KEY_R) >= 1 && GScript.m_bControl )
						{
							this.faceto = 6;
						}
						else if( GE.getInput(GRes.KEY_L) >= 1 && GScript.m_bControl )
						{
							this.faceto = 4;
						}
						else if( GE.getInput(GRes.KEY_D) >= 1 && GScript.m_bControl )
						{
							this.faceto = 8;
						}
						else if( GE.getInput(GRes.KEY_U) >= 1 && GScript.m_bControl )
						{
							this.faceto = 2;
						}
						break;
					}
			}

			{
				// If input moved the facing or state away from what the current action encodes,
				// ChangeHeroState switches the animation and, for attacks, creates a new attack
				// actor.
				boolean states_change = false;

				if( states[0] != this.faceto )states_change = true;
				if( states[1] != mainstate )states_change = true;

				if( states_change )ChangeHeroState();
			}

			// Leaving the attack state drops the attack actor. An attack state left without one,
			// other than substate 3, falls back to standing; this is how a substate-1 attack
			// without MP ends.
			if( mainstate != 2 && attack != null )attack = null;

			if( mainstate == 2 && attack == null && substate != 3 )mainstate = 0;

			// With the lantern, once script variable 0 is above 4 and the hero is shown and not
			// attacking, the light square follows his attack box in map coordinates. During an
			// attack, from variable 5 on, a fixed 54 by 54 square around him is used instead.
			if( GD.carrylantern && mainstate != 2 && GScript.m_variable[0] > 4 && !GD.nohero )
			{// 灯火
				byte hitbox[] = getAttBox();
				GD.lightsquare[0] = (short)(hitbox[0] + getX());
				GD.lightsquare[1] = (short)(hitbox[1] + getY());
				GD.lightsquare[2] = hitbox[2];
				GD.lightsquare[3] = hitbox[3];
			}

			if( attack != null )
			{
				if( GD.carrylantern && GScript.m_variable[0] >= 5 )
				{
					byte hitbox[] =
					{
						-15, -35, 54, 54
					};
					GD.lightsquare[0] = (short)(hitbox[0] + getX());
					GD.lightsquare[1] = (short)(hitbox[1] + getY());
					GD.lightsquare[2] = hitbox[2];
					GD.lightsquare[3] = hitbox[3];
				}

				// Re-aims the effect when the attack kind changed mid-attack: substate 0 needs an
				// action no greater than ATT_DS_SOB, so a larger id is replaced by the SOB action
				// for the current facing. Facing up puts the effect one layer below the hero so it
				// draws behind him; other facings use layer 5.
				if( substate == 0 && attack.m_actionIDNow > GRes.ATT_DS_SOB )
				{
					switch( this.faceto )
					{
						case 2:
							attack.setAction(GRes.ATT_US_SOB, false);
							attack.drawlayer = (byte)(drawlayer - 1);
							break;
						case 4:
							attack.setAction(GRes.ATT_LS_SOB, false);
							attack.drawlayer = 5;
							break;
						case 6:
							attack.setAction(GRes.ATT_RS_SOB, false);
							attack.drawlayer = 5;
							break;
						case 8:
							attack.setAction(GRes.ATT_DS_SOB, false);
							attack.drawlayer = 5;
							break;
					}
				}

				// Substate 1 needs an action from ATT_U_FIRE1 up. Weapon 0 picks the fire set, and
				// any higher weapon picks the wine set.
				if( substate == 1 && attack.m_actionIDNow < GRes.ATT_U_FIRE1 )
				{
					if( weapon == 0 )
					{
						switch( this.faceto )
						{
							case 2:
								attack.setAction(GRes.ATT_U_FIRE1, false);
								attack.drawlayer = (byte)(drawlayer - 1);
								break;
							case 4:
								attack.setAction(GRes.ATT_L_FIRE1, false);
								attack.drawlayer = 5;
								break;
							case 6:
								attack.setAction(GRes.ATT_R_FIRE1, false);
								attack.drawlayer = 5;
								break;
							case 8:
								attack.setAction(GRes.ATT_D_FIRE1, false);
								attack.drawlayer = 5;
								break;
						}
					}
					else if( weapon >= 1 )
					{
						switch( this.faceto )
						{
							case 2:
								attack.setAction(GRes.ATT_U_WINE, false);
								attack.drawlayer = (byte)(drawlayer - 1);
								break;
							case 4:
								attack.setAction(GRes.ATT_L_WINE, false);
								attack.drawlayer = 5;
								break;
							case 6:
								attack.setAction(GRes.ATT_R_WINE, false);
								attack.drawlayer = 5;
								break;
							case 8:
								attack.setAction(GRes.ATT_D_WINE, false);
								attack.drawlayer = 5;
								break;
						}
					}
				}

				// Only actions from ATT_U_FIRE1 to ATT_R_FIRE2 set the effect's m_flag[4].
				if( attack.m_actionIDNow >= GRes.ATT_U_FIRE1 && attack.m_actionIDNow <= GRes.ATT_R_FIRE2 )attack.m_flag[4] = true;
				else attack.m_flag[4] = false;
			}

			// The hero moves only on frames where his facing did not change, so turning costs one
			// frame; GD.Adjustmap runs after each move.
			if( states[0] == this.faceto )
			{
				MoveHero();
				GD.Adjustmap();
			}

			// The effect follows the hero each frame at the attack-box offset, shifted by py.
			if( attack != null )
			{
				byte[] hitBox = getAttBox();
				attack.setPosition(getX() + hitBox[0], getY() - py + hitBox[1]);
			}

			// Applies all damage collected this frame, only in sub_gameScene 0; otherwise it stays
			// pending. The total is doubled if the hero is already hurt, reduced by (Counteract -
			// 20) / 5 and floored at 1. Example: 2 pending with Counteract 30 gives 2 - 2 = 0,
			// raised to 1; while hurt it gives 4 - 2 = 2. py is set to 5 on that frame.
			if( GD.hurtHeroHP > 0 && GD.sub_gameScene == 0 )
			{
				if( mainstate == 3 )GD.hurtHeroHP = (byte)(GD.hurtHeroHP * 2);
				GD.hurtHeroHP -= (GD.Counteract - 20) / 5;
				if( GD.hurtHeroHP < 1 )GD.hurtHeroHP = 1;
				HP -= GD.hurtHeroHP;
				System.out.println("hero.hp==" + GD.m_hero.HP);
				GD.hurtHeroHP = 0;
				py = 5;
			}
			else py = 0;

		}
		else
		{// 小怪
			// Weapon-1 actors skip both AI and the kill code below, so nothing in this method
			// lowers their HP.
			if( weapon == 1 )
			{
				if( m_animID == GRes.ID_QUEEN )
				{
					// The queen in walk state follows the hero, and whenever she is more than 40
					// pixels away on either axis she runs her script, at most once per 10
					// controlled frames through triggertime. Positions are compared after >> 8,
					// the same shift MovePlayer uses to get pixel coordinates.
					if( mainstate == 1 )
					{
						if( GScript.m_bControl && triggertime > 0 )--triggertime;
						if( (Math.abs(this.m_posX - GD.m_hero.m_posX) >> 8 > 40 || Math.abs(this.m_posY - GD.m_hero.m_posY) >> 8 > 40) && GD.sub_gameScene == 0 && GScript.m_bControl && triggertime == 0 )
						{
							GScript.runScript(m_scriptNO);
							triggertime = 10;
						}

						// She closes the vertical gap first and then the horizontal one, at speed
						// 5; within 5 pixels on both axes she stops.
						byte tempfaceto = this.faceto;
						int v = 5;
						if( Math.abs(getY() - GD.m_hero.getY()) > 5 )
						{
							this.faceto = getNeardir((byte)5, false);
						}
						else if( Math.abs(getX() - GD.m_hero.getX()) > 5 )
						{
							this.faceto = getNeardir((byte)5, true);
						}
						else
						{
							v = 0;
						}

						MovePlayer(this.faceto, (byte)(v));

						// The local faceto is the direction implied by action number 0 to 3. A
						// walk action for the new direction is set when she turned or when her
						// animation shows another direction.
						byte faceto = this.faceto;
						switch( m_actionIDNow )
						{
							case 0:
								faceto = 8;
								break;
							case 1:
								faceto = 4;
								break;
							case 2:
								faceto = 2;
								break;
							case 3:
								faceto = 6;
								break;
						}

						if( this.faceto != tempfaceto || this.faceto != faceto )
						{
							switch( this.faceto )
							{
								case 2:
									setAction(GRes.QUEEN_WALK_U, false);
									break;
								case 4:
									setAction(GRes.QUEEN_WALK_L, false);
									break;
								case 6:
									setAction(GRes.QUEEN_WALK_R, false);
									break;
								case 8:
									setAction(GRes.QUEEN_WALK_D, false);
									break;
							}
						}
					}
					// In room 1, before script variable 0 reaches 5, her attack box supplies the
					// lantern light square.
					if( GD.carrylantern && GD.roomno == 1 && GScript.m_variable[0] < 5 )
					{
						byte hitbox[] = getAttBox();
						GD.lightsquare[0] = (short)(hitbox[0] + getX());
						GD.lightsquare[1] = (short)(hitbox[1] + getY());
						GD.lightsquare[2] = hitbox[2];
						GD.lightsquare[3] = hitbox[3];
					}
				}
				else if( m_animID == GRes.ID_NPC && m_actionIDNow == GRes.NPC_PRINCESS )
				{
				}
				else if( m_animID == GRes.ID_NPC && m_actionIDNow == GRes.NPC_EMPIRE )
				{
				}
				else if( m_animID == GRes.ID_HAIDENG && m_actionIDNow == GRes.HAIDENG_FACE )
				{
					// From script variable 0 of 9 on, touching the hero while controlled runs this
					// actor's script with a 10-frame triggertime. While the lantern is carried,
					// only expression 7 is shown instead.
					if( GScript.m_variable[0] >= 9 )
					{
						if( GScript.m_bControl && triggertime > 0 )--triggertime;
						if( GD.sub_gameScene == 0 && GScript.m_bControl && this.intersectColBox(GD.m_hero) && triggertime == 0 )
						{
							if( !GD.carrylantern )
							{
								GScript.runScript(m_scriptNO);
								triggertime = 10;
							}
							else
							{
								expression = 7;
							}
						}
					}
				}
			}
			else
			{
				// A monster at 0 HP stays until the hero's substate-0 attack touches it. SobinBag
				// then tallies it and the actor is removed, after the endings for level 2 and
				// above have run.
				if( HP <= 0 )
				{
					py = 0;
					if( GD.m_hero.substate == 0 && GD.m_hero.mainstate == 2 && this.intersectAttackBox(GD.m_hero.attack) )
					{// 主人攻击怪兽
						SobinBag(m_animID, m_actionIDNow, weapon);

						// Level 2 and above end the hero's attack and clear his special. The fire
						// and water ghosts return before remove is set, running their script only
						// in scene 0 with control, so they are not removed here.
						if( weapon >= 2 )
						{
							GD.m_hero.mainstate = 0;
							GD.m_hero.attack = null;
							GD.m_hero.special = null;

							if( m_animID == GRes.ID_GHOSTFIRE || m_animID == GRes.ID_GHOSTWATER )
							{
								if( GD.sub_gameScene == 0 && GScript.m_bControl )
								{
									GScript.runScript(m_scriptNO);
									GD.m_hero.mainstate = 0;
								}
								return;
							}
							else if( m_animID == GRes.ID_OBJ1 && (m_actionIDNow == GRes.OBJ1_CHAIRGHOST || m_actionIDNow == GRes.OBJ1_CHAIR_HURT) )
							{
								// Each finished level-2 chair ghost raises script variable 0 by
								// one.
								GScript.m_variable[0]++;
							}
							else if( m_animID == GRes.ID_NPC && m_actionIDNow == GRes.NPC_MASTER || m_animID == GRes.ID_GHOSTMASTER && m_actionIDNow == GRes.GHOSTMASTER_BIG )
							{
								GScript.m_variable[0]++;
								GScript.runScript(m_scriptNO);
							}
							else if( m_animID == GRes.ID_NPC && m_actionIDNow == GRes.NPC_PRINCESS || m_animID == GRes.ID_GFOX )
							{
								GScript.runScript(m_scriptNO);

								// The princess, fox and dragon endings empty every GD.m_player
								// slot, including the one holding this actor.
								for( int i = 0; i < GD.m_player.length; ++i )
								{
									GD.m_player[i] = null;
								}
							}
							else if( m_animID == GRes.ID_DRAGON )
							{
								GScript.runScript(m_scriptNO);

								for( int i = 0; i < GD.m_player.length; ++i )
								{
									GD.m_player[i] = null;
								}
							}
							else if( m_animID == GRes.ID_GTREE )
							{
								GScript.runScript(m_scriptNO);
							}
						}

						// After removal, a finishing effect is attached as the hero's special
						// unless another kind of special is active. It starts at the defeated
						// actor and draws above the hero, or below him when he faces up.
						this.remove = true;

						if( GD.m_hero.special == null || GD.m_hero.special.m_animID == GRes.ID_ATT )
						{
							GD.m_hero.special = new GActor(GRes.ID_ATT);
							GD.m_hero.special.setPosition(this.getX(), this.getY());
							GD.m_hero.special.drawlayer = (byte)(GD.m_hero.drawlayer + 1);

							switch( GD.m_hero.faceto )
							{
								case 2:
									GD.m_hero.special.setAction(GRes.ATT_U_DSP, false);
									GD.m_hero.special.drawlayer = (byte)(GD.m_hero.drawlayer - 1);
									break;
								case 4:
									GD.m_hero.special.setAction(GRes.ATT_L_DSP, false);
									break;
								case 6:
									GD.m_hero.special.setAction(GRes.ATT_R_DSP, false);
									break;
								case 8:
									GD.m_hero.special.setAction(GRes.ATT_D_DSP, false);
									break;
							}
						}
						// The return skips AI and the animation restart for this frame.
						return;
					}
				}

				AI();
			}
		}

		if( this.m_actionOver && m_animID != GRes.ID_SPECIAL )
		{// 动画播放完毕后重新播放
			this.setAction(m_actionIDNow, true);
		}
		return;
	}

	/**
	 * Monster AI, with one branch per animation id, reached from updateState for actors that are
	 * neither weapon-1 story actors nor waiting to be finished. Most branches follow the same
	 * outline: take damage through HeroAttackme, tick stilltime, pick mainstate, faceto and speed,
	 * hurt the hero through Attackhero, then apply damage with a Power bonus and swap hurt
	 * animations.
	 */
	protected void AI()
	{
		// Movement uses the speed chosen on the previous call, and is skipped without script
		// control or while m_flag[3] is set. A level-2 or higher monster also starts music index 4
		// when GD.index_now differs.
		if( GScript.m_bControl && !m_flag[3] )
		{
			MovePlayer(this.faceto, this.speed);
			if( this.weapon >= 2 && GD.index_now != 4 )GD.Playmusic(4, -1);
		}
		this.speed = 0;

		// noHurt stays true unless the actor was struck this tick or a state turns contact damage
		// off; Attackhero adds contact damage only while it is true.
		boolean noHurt = true;
		int lx, ly;
		byte lxy[] = new byte[4];

		// Lantern check: the light square flickers with k = GD.Flash % 8, its origin moving by k
		// and its size shrinking by 2k. Example: k = 3 shifts the origin 3 pixels and narrows each
		// side by 6. A monster in state 0 or 1 with py < 15 whose shadow is inside faints:
		// expression 7, state 1, MP 10.
		if( GD.carrylantern && (GD.m_hero.mainstate != 2 || GD.objects[0] == 0) && GD.lightsquare[2] != 0 )
		{// 灯火判定
			lx = GD.lightsquare[0] + GD.Flash % 8;
			ly = GD.lightsquare[1] + GD.Flash % 8;
			lxy[0] = 0;
			lxy[1] = 0;
			lxy[2] = (byte)(GD.lightsquare[2] - (2 * (GD.Flash % 8)));
			lxy[3] = (byte)(GD.lightsquare[3] - (2 * (GD.Flash % 8)));
			if( this.mainstate < 2 && GE.intersectTwoBox(lx, ly, lxy, this.getX(), this.getY(), this.getShadowBox()) && py < 15 )
			{
				this.expression = 7;
				this.mainstate = 1;
				this.MP = 10;
			}
		}

		// Faint: a SPECIAL_FAINT marker is kept above the head, reused if present, and MP counts
		// 10 ticks back to state 0. In any other state the marker is removed.
		if( this.mainstate == 1 )
		{
			if( this.special != null && this.special.m_animID == GRes.ID_SPECIAL && this.special.m_actionIDNow == GRes.SPECIAL_FAINT )this.special
					.setPosition(this.getX(), this.getY() - this.py - this.pyblood);
			else
			{
				this.special = new GActor(GRes.ID_SPECIAL);
				this.special.setAction(GRes.SPECIAL_FAINT, false);
				this.special.drawlayer = (byte)(this.drawlayer + 1);
				this.special.setPosition(this.getX(), this.getY() - this.py - this.pyblood);
			}
			if( this.MP > 0 )
			{
				this.MP--;
				if( this.MP <= 0 )
				{
					this.mainstate = 0;
					this.expression = 0;
				}
			}
		}
		else
		{
			if( this.special != null && this.special.m_animID == GRes.ID_SPECIAL && this.special.m_actionIDNow == GRes.SPECIAL_FAINT )this.special = null;
		}

		// Clearing substate here means 1 only holds for a tick in which HeroAttackme registers a
		// substate-0 hit.
		this.substate = 0;
		// White-black ghosts share this hopping behaviour, and so do minions of the ghost leader
		// (playerNo not 0) once script variable 0 reaches 20. && binds tighter than ||, so the
		// variable check applies only to the ghost-leader id.
		if( this.m_animID == GRes.ID_GHOSTWB || GScript.m_variable[0] >= 20 && this.m_animID == GRes.ID_GHOSTMASTER && this.playerNo != 0 )
		{
			byte dam = 0;
			// HeroAttackme is asked only while the hero has an attack actor. These arguments give
			// 1 for a substate-0 hit, 2 for fire, and 1 for wine with a 5-in-10 roll to faint.
			if( GD.m_hero.attack != null )dam = HeroAttackme(1, 2, 1, 5);

			if( this.stilltime > 0 )--stilltime;

			// Hop attack at speed 6: py grows by 5 per tick for 3 ticks to 15, then drops by 5 per
			// tick. At 0 the actor lands and rests with stilltime 20.
			if( this.mainstate == 2 )
			{// 跳跃攻击
				this.speed = 6;
				this.attacktime++;
				if( this.attacktime <= 3 )this.py += 5;
				else
				{
					this.py -= 5;
					if( this.py <= 0 )
					{
						this.py = 0;
						this.mainstate = 0;
						this.attacktime = 0;
						this.stilltime = 20;
					}
				}
			}
			else if( this.substate == 0 )
			{
				this.expression = 0;
				int xx = this.getX() - GD.m_hero.getX();
				int yy = this.getY() - GD.m_hero.getY();

				// Within 64 pixels on both axes, with its cooldown over and aligned within 11 on
				// an axis, it hops on a roll below 10 (5 while fainted). Close on both axes, it
				// hops along y when the hero faces left or right and along x otherwise; aligned
				// only in y, it hops along x.
				if( Math.abs(xx) < 64 && Math.abs(yy) < 64 )
				{
					int AiV = 10;
					if( this.mainstate == 1 )AiV /= 2;

					if( this.stilltime == 0 && GE.rand(0, 100) < AiV && (Math.abs(xx) < 11 || Math.abs(yy) < 11) )
					{
						this.mainstate = 2;
						this.attacktime = 0;
						this.expression = 1;

						if( Math.abs(yy) < 11 && Math.abs(xx) < 11 )
						{
							if( GD.m_hero.faceto != 2 && GD.m_hero.faceto != 8 )this.faceto = getNeardir((byte)0, false);
							else this.faceto = getNeardir((byte)0, true);
						}
						else
						{
							if( Math.abs(yy) < 11 )this.faceto = getNeardir((byte)0, true);
							else this.faceto = getNeardir((byte)0, false);
						}
					}
					else if( GD.m_hero.attack != null )
					{
						// While the hero attacks it circles him with getCircledir; otherwise it
						// backs away on a random axis with getfarhdir.
						this.faceto = getCircledir(xx, yy, 15, 15);
					}
					else
					{
						this.faceto = getfarhdir((byte)11, GE.rand(0, 1) == 0);
					}
				}
				else
				{
					// Out of range, it sometimes turns to a random facing of 2, 4, 6 or 8.
					if( GE.rand(0, 9) > 7 )this.faceto = (byte)(2 * GE.rand(1, 4));
				}
				this.speed = 4;
			}
			else if( this.substate == 1 )
			{
				// Struck: contact damage is off. On every 10th frame a roll below 3 starts a hop;
				// otherwise sobaction sets facing and speed.
				noHurt = false;

				if( GD.Flash % 10 == 0 && GE.rand(0, 100) < 3 )
				{
					this.mainstate = 2;
					this.attacktime = 0;
				}
				else
				{
					byte sobAdirSpeed[] = sobaction((byte)4);
					this.faceto = sobAdirSpeed[0];
					this.speed = sobAdirSpeed[1];
				}
			}

			// A fainted actor moves at a third of its speed and loses 2 py per tick while py is
			// above 2.
			if( this.mainstate == 1 )
			{
				this.speed /= 3;
				if( this.py > 2 )this.py -= 2;
			}

			Attackhero(noHurt, 1, 0);

			// The hit value grows by (Power - 20) / 5; Power 30 adds 2, so a substate-0 hit of 1
			// costs 3 HP. Hurt actions play on the struck tick and switch back on the next tick
			// without a hit.
			if( dam > 0 )
			{
				dam += (GD.Power - 20) / 5;
				this.HP -= dam;
				this.expression = 2;
				if( this.m_animID == GRes.ID_GHOSTWB )
				{
					if( this.m_actionIDNow == GRes.GHOSTWB_BLACK )this.setAction(GRes.GHOSTWB_BLACK_HURT, false);
					if( this.m_actionIDNow == GRes.GHOSTWB_WHITE )this.setAction(GRes.GHOSTWB_WHITE_HURT, false);
				}
				else if( this.m_actionIDNow == GRes.GHOSTMASTER_SMALL )this.setAction(GRes.GHOSTMASTER_SMALL_HURT, false);
			}
			else if( this.m_animID == GRes.ID_GHOSTWB )
			{
				if( this.m_actionIDNow == GRes.GHOSTWB_BLACK_HURT )this.setAction(GRes.GHOSTWB_BLACK, false);
				if( this.m_actionIDNow == GRes.GHOSTWB_WHITE_HURT )this.setAction(GRes.GHOSTWB_WHITE, false);
			}
			else if( this.m_actionIDNow == GRes.GHOSTMASTER_SMALL_HURT )this.setAction(GRes.GHOSTMASTER_SMALL, false);
		}
		else if( this.m_animID == GRes.ID_OBJ1 && (this.m_actionIDNow == GRes.OBJ1_CHAIRGHOST || this.m_actionIDNow == GRes.OBJ1_CHAIR_HURT) )
		{
			// Chair ghost. Before script variable 0 reaches 13, the level-2 chair takes no damage:
			// a wine attack landing on it sets the variable to 12, and until the variable reaches
			// 13 the chair does nothing else.
			byte dam = 0;
			if( GD.m_hero.attack != null )
			{
				if( this.weapon == 2 && GScript.m_variable[0] < 13 && GD.m_hero.substate != 0 && GD.m_hero.weapon == 1 && this.HP > 0 && (this.py < 15 || this.intersectShadow(GD.m_hero.attack.getX(), GD.m_hero.attack
						.getY(), GD.m_hero.attack.getAttBox())) && this.intersectColBox(GD.m_hero.attack) )
				{
					GScript.m_variable[0] = 12;
				}
				else
				{
					dam = HeroAttackme(1, 2, 1, 5);
				}
			}

			if( this.weapon == 2 && GScript.m_variable[0] < 13 )return;

			if( this.stilltime > 0 )--stilltime;

			// Its hop is bigger: py grows by 8 for 4 ticks to 32, then drops by 10 per tick and
			// reaches 0 after 4 more ticks. On landing it rests 30 ticks, joins the hero's draw
			// layer and creates a SPECIAL_SHOCK attack actor at its position, which stops its
			// movement while it exists.
			if( this.mainstate == 2 )
			{
				this.speed = 6;
				this.attacktime++;
				if( this.attacktime <= 4 )this.py += 8;
				else
				{
					this.py -= 10;
					if( this.py <= 0 )
					{
						this.py = 0;
						this.mainstate = 0;
						this.attacktime = 0;
						this.stilltime = 30;
						this.drawlayer = GD.m_hero.drawlayer;
						this.attack = new GActor(GRes.ID_SPECIAL);
						this.attack.setAction(GRes.SPECIAL_SHOCK, false);
						this.attack.setPosition(this.getX(), this.getY());
					}
				}
			}
			else
			{
				if( this.substate == 0 )
				{
					this.expression = 0;
					int xx = this.getX() - GD.m_hero.getX();
					int yy = this.getY() - GD.m_hero.getY();

					if( Math.abs(xx) < 64 && Math.abs(yy) < 64 )
					{
						// The hop chance is 40, or 50 at level 2, halved while fainted, against
						// GE.rand(0, 100); alignment here means within 15 pixels.
						int AiV = 40;
						if( this.weapon == 2 )AiV = 50;
						if( this.mainstate == 1 )AiV /= 2;

						if( this.stilltime == 0 && GE.rand(0, 100) < AiV && (Math.abs(xx) < 15 || Math.abs(yy) < 15) )
						{
							this.mainstate = 2;
							this.attacktime = 0;
							this.expression = 1;

							if( Math.abs(yy) < 15 && Math.abs(xx) < 15 )
							{
								if( GD.m_hero.faceto != 2 && GD.m_hero.faceto != 8 )this.faceto = getNeardir((byte)0, false);
								else this.faceto = getNeardir((byte)0, true);
							}
							else
							{
								if( Math.abs(yy) < 15 )this.faceto = getNeardir((byte)0, true);
								else this.faceto = getNeardir((byte)0, false);
							}
						}
						else if( GD.m_hero.attack != null )
						{
							this.faceto = getCircledir(xx, yy, 15, 15);
						}
						else
						{
							this.faceto = getfarhdir((byte)15, GE.rand(0, 1) == 0);
						}
					}
					else
					{
						if( GE.rand(0, 9) > 7 )this.faceto = (byte)(2 * GE.rand(1, 4));
					}
					this.speed = 4;
					// While roaming, its py cycles through 0, 3 and 6 with GD.Flash.
					this.py = (byte)((GD.Flash % 3) * 3);
				}
				else
				{
					if( this.substate == 1 )
					{
						noHurt = false;
						// Struck: on every 10th frame a roll below 8 (20 at level 2) starts a hop;
						// otherwise sobaction sets facing and speed.
						int AiV = 8;
						if( this.weapon == 2 )AiV = 20;

						if( GD.Flash % 10 == 0 && GE.rand(0, 100) < AiV )
						{
							this.mainstate = 2;
							this.attacktime = 0;
						}
						else
						{
							byte sobAdirSpeed[] = sobaction((byte)4);
							this.faceto = sobAdirSpeed[0];
							this.speed = sobAdirSpeed[1];
						}
					}
				}
			}

			if( this.mainstate == 1 )
			{
				this.speed /= 3;
				if( this.py > 2 )this.py -= 2;
			}

			if( this.attack != null )this.speed = 0;
			Attackhero(noHurt, 1, 2);

			if( dam > 0 )
			{
				dam += (GD.Power - 20) / 5;
				this.HP -= dam;
				this.expression = 2;
				if( this.m_actionIDNow == GRes.OBJ1_CHAIRGHOST )this.setAction(GRes.OBJ1_CHAIR_HURT, false);
			}
			else
			{
				if( this.m_actionIDNow == GRes.OBJ1_CHAIR_HURT )this.setAction(GRes.OBJ1_CHAIRGHOST, false);
			}
		}
		else if( this.m_animID == GRes.ID_OBJ1 && (this.m_actionIDNow == GRes.OBJ1_SCREENGHOST || this.m_actionIDNow == GRes.OBJ1_SCREEN_HURT) )
		{
			// Screen ghost: a dash replaces the hop, at speed 12 for 6 ticks and then a 30-tick
			// rest, and fire deals 3. Its pounce has no distance limit, only the 15-pixel
			// alignment, and fainting only halves its speed.
			byte dam = 0;
			if( GD.m_hero.attack != null )dam = HeroAttackme(1, 3, 1, 5);

			if( this.stilltime > 0 )--stilltime;

			if( this.mainstate == 2 )
			{
				this.attacktime++;

				this.speed = 12;

				if( this.attacktime >= 6 )
				{
					this.mainstate = 0;
					this.stilltime = 30;
				}
			}
			else if( this.substate == 0 )
			{
				this.expression = 0;
				int xx = this.getX() - GD.m_hero.getX();
				int yy = this.getY() - GD.m_hero.getY();

				{
					int AiV = 20;
					if( this.mainstate == 1 )AiV /= 2;

					if( this.stilltime == 0 && GE.rand(0, 100) < AiV && (Math.abs(xx) < 15 || Math.abs(yy) < 15) )
					{
						this.mainstate = 2;
						this.attacktime = 0;
						this.expression = 1;

						if( Math.abs(yy) < 15 && Math.abs(xx) < 15 )
						{
							if( GD.m_hero.faceto != 2 && GD.m_hero.faceto != 8 )this.faceto = getNeardir((byte)0, false);
							else this.faceto = getNeardir((byte)0, true);
						}
						else
						{
							if( Math.abs(yy) < 15 )this.faceto = getNeardir((byte)0, true);
							else this.faceto = getNeardir((byte)0, false);
						}
					}
					else if( GD.m_hero.attack != null )
					{
						this.faceto = getCircledir(xx, yy, 15, 15);
					}
					else
					{
						this.faceto = getfarhdir((byte)11, GE.rand(0, 1) == 0);
					}
				}
				this.speed = 4;
			}
			else
			{
				if( this.substate == 1 )
				{
					noHurt = false;
					int AiV = 8;

					if( GD.Flash % 10 == 0 && GE.rand(0, 100) < AiV )
					{
						this.mainstate = 2;
						this.attacktime = 0;
					}
					else
					{
						byte sobAdirSpeed[] = sobaction((byte)4);
						this.faceto = sobAdirSpeed[0];
						this.speed = sobAdirSpeed[1];
					}
				}
			}

			if( this.mainstate == 1 )
			{
				this.speed /= 2;
				if( this.py > 2 )this.py -= 2;
			}

			Attackhero(noHurt, 1, 0);

			if( dam > 0 )
			{
				dam += (GD.Power - 20) / 5;
				this.HP -= dam;
				this.expression = 2;
				if( this.m_actionIDNow == GRes.OBJ1_SCREENGHOST )this.setAction(GRes.OBJ1_SCREEN_HURT, false);
			}
			else
			{
				if( this.m_actionIDNow == GRes.OBJ1_SCREEN_HURT )this.setAction(GRes.OBJ1_SCREENGHOST, false);
			}
		}
		else if( this.m_animID == GRes.ID_GHOSTFIRE )
		{
			// Fire ghost: keeps circling and shoots one fireball at a time. Substate-0 hits deal
			// 1, fire deals nothing and wine deals 1, and the ghost always flips to face the hero.
			byte dam = 0;
			int xx = this.getX() - GD.m_hero.getX();
			int yy = this.getY() - GD.m_hero.getY();

			if( GD.m_hero.attack != null )dam = HeroAttackme(1, 0, 2, 5);

			if( this.stilltime > 0 )--stilltime;

			// The fireball moves 10 pixels per tick and is flagged removed at the map edge;
			// vertical shots also stop when any actor in GD.m_actor intersects them. Either way
			// the ghost returns to state 0 with a 10-tick cooldown, and updateState drops the ball
			// on the next frame.
			if( this.attack != null )
			{// 飞行道具移动
				switch( this.attack.faceto )
				{
					case 2:
						this.attack.setPosition(this.attack.getX(), this.attack.getY() - 10);
						if( this.attack.getY() <= 0 )
						{
							this.attack.remove = true;
							this.mainstate = 0;
						}
						break;
					case 4:
						this.attack.setPosition(this.attack.getX() - 10, this.attack.getY());
						if( this.attack.getX() <= 0 )
						{
							this.attack.remove = true;
							this.mainstate = 0;
						}
						break;
					case 6:
						this.attack.setPosition(this.attack.getX() + 10, this.attack.getY());

						if( this.attack.getX() > GD.mapbuffer.getWidth() )
						{
							this.attack.remove = true;
							this.mainstate = 0;
						}
						break;
					case 8:
						this.attack.setPosition(this.attack.getX(), this.attack.getY() + 10);
						if( this.attack.getY() > GD.mapbuffer.getHeight() )
						{
							this.attack.remove = true;
							this.mainstate = 0;
						}
						break;
				}

				if( this.attack.faceto == 2 || this.attack.faceto == 8 )
				{
					for( int i = 0; i < GD.m_actor.size(); ++i )
					{
						GActor actor = (GActor)GD.m_actor.elementAt(i);
						if( actor.intersectAttackBox(this.attack) )
						{
							this.attack.remove = true;
							this.mainstate = 0;
							break;
						}
					}
				}

				if( this.mainstate == 0 )this.stilltime = 10;
			}

			// Firing state, only in scene 0: the ball is aimed on the dominant axis toward the
			// hero. Since xx is ghost minus hero, xx = 30 and yy = -10 shoot left (4). The ghost
			// draws above the hero and sometimes dodges at speed 6.
			if( this.mainstate == 2 && GD.sub_gameScene == 0 )
			{
				if( this.attack == null )
				{
					this.attack = new GActor(GRes.ID_GHOSTFIRE);
					this.attack.setAction(GRes.GHOSTFIRE_FIREBALL, false);
					this.attack.setPosition(this.getX(), this.getY() + this.py);
					this.attack.drawlayer = this.drawlayer;

					if( Math.abs(xx) > Math.abs(yy) )
					{
						if( xx > 0 )this.attack.faceto = 4;
						else this.attack.faceto = 6;
					}
					else
					{
						if( yy > 0 )this.attack.faceto = 2;
						else this.attack.faceto = 8;
					}
				}

				this.drawlayer = (byte)(GD.m_hero.drawlayer + 1);

				if( GE.rand(0, 9) > 7 )
				{
					this.m_flag[4] = !this.m_flag[4];
					this.faceto = getNeardir((byte)11, false);
					this.speed = 6;
				}
			}
			else if( this.substate == 0 )
			{
				this.expression = 0;
				// A shot starts when no ball is out, the cooldown is over and the ghost is within
				// 16 pixels on either axis, on a roll below 60 (90 at level 2, halved while
				// fainted). It keeps circling at speed 5 with ranges 60 and 25.
				if( this.attack == null && this.stilltime <= 0 && (Math.abs(xx) < 16 || Math.abs(yy) < 16) )
				{
					int AiV = 60;
					if( this.weapon == 2 )AiV = 90;
					if( this.mainstate == 1 )AiV /= 2;

					if( GE.rand(0, 100) < AiV )
					{
						this.mainstate = 2;
						this.attacktime = 0;
						this.expression = 1;
					}
				}

				this.faceto = getCircledir(xx, yy, 60, 25);
				this.speed = 5;
			}
			else
			{
				if( this.substate == 1 )
				{
					noHurt = false;
					int AiV = 30;

					if( this.attack == null && this.stilltime <= 0 && GE.rand(0, 100) < AiV )
					{
						this.mainstate = 2;
						this.attacktime = 0;
					}
					else
					{
						// Struck: a roll below 30 fires if ready. Otherwise, in the first three
						// frames of every 20 (also of every 10 at level 2), it moves at speed 10,
						// first turning away across the hero's line if it faced straight at him
						// (faceto equal to 10 minus his, e.g. 4 against 6).
						if( (this.weapon == 2 && GD.Flash % 10 <= 2) || GD.Flash % 20 <= 2 )
						{// 移动方向变更
							if( this.faceto == 10 - GD.m_hero.faceto )
							{
								if( GD.m_hero.faceto != 2 && GD.m_hero.faceto != 8 )this.faceto = getfarhdir((byte)70, false);
								else this.faceto = getfarhdir((byte)70, true);
							}

							this.speed = 10;
						}
						else
						{
							byte sobAdirSpeed[] = sobaction((byte)4);
							this.faceto = sobAdirSpeed[0];
							this.speed = sobAdirSpeed[1];
						}
					}
				}
			}

			// Fainted fire ghosts move at a third of their speed and set m_flag[4].
			if( this.mainstate == 1 )
			{
				this.speed /= 3;
				this.m_flag[4] = true;
			}

			if( xx > 0 )this.setFlipX(true);
			else this.setFlipX(false);

			if( GD.sub_gameScene != 0 )noHurt = false;
			// Contact damage is 2 and fireball damage is 3.
			Attackhero(noHurt, 2, 3);

			if( dam > 0 )
			{
				dam += (GD.Power - 20) / 5;
				this.HP -= dam;
				this.expression = 2;
				if( this.m_actionIDNow == GRes.GHOSTFIRE_FIREGHOST )this.setAction(GRes.GHOSTFIRE_FIRE_HURT, false);
			}
			else if( this.m_actionIDNow == GRes.GHOSTFIRE_FIRE_HURT )this.setAction(GRes.GHOSTFIRE_FIREGHOST, false);
		}
		else if( this.m_animID == GRes.ID_GHOSTWATER )
		{
			// Water ghost: it lunges at close range (state 3), and at level 2 it can also charge
			// after shaking (4) or sweep with a wine effect (5). States above 2 run in the second
			// branch only in scene 0; during another scene they fall into the normal branch.
			byte dam = 0;
			int xx = this.getX() - GD.m_hero.getX();
			int yy = this.getY() - GD.m_hero.getY();

			// It takes no damage while its ATT1 lunge plays; fire deals 3, and the wine faint roll
			// is 2 in 10.
			if( GD.m_hero.attack != null && this.m_actionIDNow != GRes.GHOSTWATER_ATT1 )dam = HeroAttackme(1, 3, 1, 2);

			if( this.stilltime > 0 )--stilltime;

			if( this.mainstate <= 2 || GD.sub_gameScene != 0 )
			{
				if( this.mainstate == 2 )
				{
					this.setExpression((byte)0);
					if( this.stilltime <= 0 )this.mainstate = 0;
				}
				else if( this.substate == 0 )
				{
					this.expression = 0;
					// Within 16 pixels on both axes it closes the shorter gap at speed 8 and, on a
					// roll below 60 (90 at level 2, halved while fainted), switches to the lunge.
					if( this.mainstate < 2 && this.stilltime <= 0 && Math.abs(xx) < 16 && Math.abs(yy) < 16 )
					{
						int AiV = 60;
						if( this.weapon == 2 )AiV = 90;
						if( this.mainstate == 1 )AiV /= 2;

						if( GE.rand(0, 100) < AiV )
						{
							this.mainstate = 3;
							this.attacktime = 0;
							this.expression = 1;
						}

						if( Math.abs(yy) < Math.abs(xx) )this.faceto = getNeardir((byte)0, false);
						else this.faceto = getNeardir((byte)0, true);
						this.speed = 8;
					}
					else
					{
						// At level 2, when aligned within 16, it faces the hero along the other
						// axis and stores the signed gap. On a roll below 5, while the hero is not
						// hurt, it charges (4) over the absolute gap. Otherwise it sweeps (5),
						// storing its start coordinate on that axis to return to.
						if( this.weapon == 2 && this.mainstate < 2 && this.stilltime <= 0 && (Math.abs(xx) < 16 || Math.abs(yy) < 16) )
						{
							this.attacktime = 0;

							if( Math.abs(yy) < 16 )
							{
								if( xx < 0 )this.faceto = 6;
								else this.faceto = 4;
								this.eachtempdata = xx;
							}
							else
							{
								if( yy < 0 )this.faceto = 8;
								else this.faceto = 2;
								this.eachtempdata = yy;
							}

							if( GE.rand(0, 10) < 5 && GD.m_hero.mainstate != 3 )
							{
								this.mainstate = 4;
								this.eachtempdata = Math.abs(this.eachtempdata);
							}
							else
							{
								this.mainstate = 5;
								if( this.faceto != 2 && this.faceto != 8 )this.eachtempdata = this.getX();
								else this.eachtempdata = this.getY();
							}

							this.expression = 1;
						}
						else
						{
							this.faceto = getCircledir(xx, yy, 30, 30);
							this.speed = 5;
						}
					}
				}
				else
				{
					if( this.substate == 1 )
					{
						// Struck: any state above 2 is cancelled with a 10-tick rest and the
						// effect is dropped. A roll below 30 then starts a lunge, approaching
						// along x when the hero faces left or right.
						int AiV = 30;

						if( this.mainstate >= 3 )
						{
							this.mainstate = 0;
							this.stilltime = 10;
						}

						if( this.attack != null )this.attack = null;

						if( this.stilltime <= 0 && GE.rand(0, 100) < AiV )
						{
							this.mainstate = 3;
							this.attacktime = 0;
							if( GD.m_hero.faceto != 2 && GD.m_hero.faceto != 8 )this.faceto = getNeardir((byte)0, true);
							else this.faceto = getNeardir((byte)0, false);
							this.speed = 8;
						}
						else
						{
							byte sobAdirSpeed[] = sobaction((byte)4);
							this.faceto = sobAdirSpeed[0];
							this.speed = sobAdirSpeed[1];
						}
					}
				}
			}
			else
			{
				switch( this.mainstate )
				{
					// Lunge: ATT1 starts once, flipped when the hero is to the right. Each tick in
					// which both the shadow check and the attack-box check pass adds 2 damage. It
					// returns to FREE with a 10-tick rest when the animation ends.
					case 3:
						{
							if( this.m_actionIDNow != GRes.GHOSTWATER_ATT1 )
							{
								this.setAction(GRes.GHOSTWATER_ATT1, false);
								if( xx < 0 )this.setFlipX(true);
							}

							if( this.m_actionOver )
							{// stand
								this.mainstate = 0;
								this.stilltime = 10;
								this.setFlipX(false);
								this.setAction(GRes.GHOSTWATER_FREE, false);
							}
							// 伤害判定
							if( this.intersectShadow(GD.m_hero.getX(), GD.m_hero.getY(), GD.m_hero.getShadowBox()) && GD.m_hero.intersectAttackBox(this) )
							{
								GD.hurtHeroHP += 2;
								GD.m_hero.flicker = true;
							}

							this.speed = 8;

							break;
						}
					case 4:
						{
							this.attacktime++;

							// Ticks 1 to 7 shake it 5 pixels back and forth along the facing axis
							// before the charge.
							if( this.attacktime < 8 )
							{// 晃动
								if( this.faceto == 4 || this.faceto == 6 )
								{
									int y = this.getX() + 5;
									if( this.attacktime % 2 == 0 )y = this.getX() - 5;
									this.setPosition(y, this.getY());
								}
								else
								{
									int y = this.getY() + 5;
									if( this.attacktime % 2 == 0 )y = this.getY() - 5;
									this.setPosition(this.getX(), y);
								}
							}
							else
							{
								// Charge: speed 16 spends 16 of the stored gap per tick, so a
								// 40-pixel gap takes 3 ticks (40, 24, 8). Touching the hero puts
								// him in the hurt state for 20 ticks. Afterwards the ghost idles
								// if he is hurt, and otherwise rests 20 ticks in state 2.
								if( this.eachtempdata > 0 )
								{
									this.speed = 16;
									this.eachtempdata -= 16;
									if( this.intersectColBox(GD.m_hero) )
									{
										GD.m_hero.mainstate = 3;
										GD.m_hero.stilltime = 20;
									}
								}
								else
								{
									if( GD.m_hero.mainstate == 3 )
									{
										this.mainstate = 0;
										this.stilltime = 10;
									}
									else
									{
										this.mainstate = 2;
										this.stilltime = 20;
									}
								}
							}
							break;
						}
					// Sweep at speed 8, with a wine effect placed on its attack box that adds 2
					// damage per tick of overlap. When first blocked it turns back (attacktime 1),
					// and it stops with a 20-tick rest once it is back past the saved start
					// coordinate.
					case 5:
						{
							this.speed = 8;
							if( this.attack == null )
							{
								this.attack = new GActor(GRes.ID_ATT);
								switch( this.faceto )
								{
									case 2:
										this.attack.setAction(GRes.ATT_U_WINE, false);
										this.attack.drawlayer = (byte)(this.drawlayer - 1);
										break;
									case 4:
										this.attack.setAction(GRes.ATT_L_WINE, false);
										this.attack.drawlayer = (byte)(this.drawlayer - 1);
										break;
									case 6:
										this.attack.setAction(GRes.ATT_R_WINE, false);
										this.attack.drawlayer = (byte)(this.drawlayer - 1);
										break;
									case 8:
										this.attack.setAction(GRes.ATT_D_WINE, false);
										this.attack.drawlayer = (byte)(this.drawlayer + 1);
										break;
								}
							}

							if( this.attack != null && GD.m_hero.intersectAttackBox(this.attack) )
							{
								GD.hurtHeroHP += 2;
								GD.m_hero.flicker = true;
							}

							{
								byte hitbox[] = getAttBox();
								if( this.attack != null ) this.attack.setPosition(this.getX() + hitbox[0], this.getY() + hitbox[1]);

								switch( this.faceto )
								{
									case 2:
										{
											if( this.attacktime == 0 && this.changedir )
											{
												this.attacktime = 1;

												this.faceto = 8;
												this.attack.setAction(GRes.ATT_D_WINE, false);
												this.attack.drawlayer = (byte)(this.drawlayer + 1);
											}
											else if( this.attacktime == 1 && this.getY() <= this.eachtempdata )
											{
												this.attack = null;
												this.mainstate = 2;
												this.stilltime = 20;
											}
											break;
										}
									case 4:
										{
											if( this.attacktime == 0 && this.changedir )
											{
												this.attacktime = 1;
												this.faceto = 6;
												this.attack.setAction(GRes.ATT_R_WINE, false);
											}
											else if( this.attacktime == 1 && this.getX() <= this.eachtempdata )
											{
												this.attack = null;
												this.mainstate = 2;
												this.stilltime = 20;
											}
											break;
										}
									case 6:
										{
											if( this.attacktime == 0 && this.changedir )
											{
												this.attacktime = 1;
												this.faceto = 4;
												this.attack.setAction(GRes.ATT_L_WINE, false);
											}
											else if( this.attacktime == 1 && this.getX() >= this.eachtempdata )
											{
												this.attack = null;
												this.mainstate = 2;
												this.stilltime = 20;
											}
											break;
										}
									case 8:
										{
											if( this.attacktime == 0 && this.changedir )
											{
												this.attacktime = 1;
												this.faceto = 2;
												this.attack.setAction(GRes.ATT_U_WINE, false);
												this.attack.drawlayer = (byte)(this.drawlayer - 1);
											}
											else if( this.attacktime == 1 && this.getY() >= this.eachtempdata )
											{
												this.attack = null;
												this.mainstate = 2;
												this.stilltime = 20;
											}
											break;
										}
								}
							}
							break;
						}
				}
			}
			// Fainted water ghosts move at a quarter of their speed.
			if( this.mainstate == 1 )
			{
				this.speed /= 4;
				this.m_flag[4] = true;
			}
			if( dam > 0 )
			{
				dam += (GD.Power - 20) / 5;
				this.HP -= dam;
				this.expression = 2;
				if( this.m_actionIDNow == GRes.GHOSTWATER_FREE )this.setAction(GRes.GHOSTWATER_HURT, false);
			}
			else if( this.m_actionIDNow == GRes.GHOSTWATER_HURT )this.setAction(GRes.GHOSTWATER_FREE, false);
		}
		else if( this.m_animID == GRes.ID_GHOSTMASTER || (this.m_animID == GRes.ID_NPC && this.m_actionIDNow == GRes.NPC_MASTER) )
		{
			// Ghost leader (playerNo 0) and its minions; this branch also serves the NPC master
			// form. The leader summons up to four minions into GD.m_player slots 1 to 4 and places
			// them with setSmallMasterPlace. Minions have no moves of their own here except when
			// struck.
			byte dam = 0;
			int xx = this.getX() - GD.m_hero.getX();
			int yy = this.getY() - GD.m_hero.getY();

			if( GD.m_hero.attack != null )dam = HeroAttackme(1, 2, 1, 5);

			if( this.playerNo != 0 && this.expression != 0 )this.expression = 0;

			if( this.stilltime > 0 )--stilltime;

			// On every 30th frame the leader refills empty slots while above half HP, or below
			// half on a roll under 30; at exactly half neither test holds. Each minion starts in
			// the small form with 100 HP.
			if( this.playerNo == 0 && GD.Flash % 30 == 0 && (this.HP > this.MaxHp / 2 || (this.HP < this.MaxHp / 2 && GE.rand(0, 100) < 30)) )
			{// 召唤小怪
				for( byte j = 1; j <= 4; ++j )
				{
					if( GD.m_player[j] == null )
					{
						GD.m_player[j] = new GPlayer(GRes.ID_GHOSTMASTER, j);
						GD.m_player[j].setAction(GRes.GHOSTMASTER_SMALL, false);
						GD.m_player[j].setPosition(this.getX(), this.getY());
						GD.m_player[j].HP = GD.m_player[j].MaxHp = 100;
					}
				}
			}

			// Leader attacks, in scene 0 only. State 3 is a charge at speed 6 with the minions
			// ringed tight, ending in a 6-tick rest when blocked.
			if( this.playerNo == 0 && this.mainstate > 2 && GD.sub_gameScene == 0 )
			{
				switch( this.mainstate )
				{
					case 3:
					{
						if( this.changedir )
						{
							this.stilltime = 6;
							this.mainstate = 2;
						}

						this.speed = 6;
						this.setSmallMasterPlace(0, GD.Flash % 8);

						break;
					}
					// State 4: the ring radius grows by 2 for 8 ticks to 16, then shrinks by 2; at
					// 0 the leader rests 6 ticks.
					case 4:
					{
						this.setSmallMasterPlace(this.eachtempdata, GD.Flash % 8);
						if( this.attacktime < 8 )
						{
							this.eachtempdata += 2;
						}
						else
						{
							this.eachtempdata -= 2;
							if( this.eachtempdata <= 0 )
							{
								this.mainstate = 2;
								this.stilltime = 6;
							}
						}

						this.attacktime++;
						break;
					}
					// State 5: the minions gather on the leader, and after 6 ticks slot i is
					// launched at speed 12 in facing 2 * i (2, 4, 6, 8). The leader waits until
					// every remaining minion has been blocked or is struck, then rests 10 ticks.
					case 5:
					{
						if( this.attacktime == 0 )
						{
							for( int i = 1; i <= 4; ++i )
							{
								if( GD.m_player[i] != null )GD.m_player[i].setPosition(this.getX(), this.getY() - 3);
							}
						}

						if( attacktime < 6 ) this.attacktime++;
						else if( this.attacktime == 6 )
						{
							for( int i = 1; i <= 4; ++i )
							{
								if( GD.m_player[i] != null )
								{
									GD.m_player[i].faceto = (byte)(i * 2);
									GD.m_player[i].speed = 12;
								}
							}
							this.attacktime++;
						}
						else
						{
							boolean find = true;
							for( int i = 1; i <= 4; ++i )
							{
								if( GD.m_player[i] != null )
								{
									GD.m_player[i].speed = 12;
									if( !GD.m_player[i].changedir && GD.m_player[i].substate != 1 )
									{
										find = false;
									}
								}
							}
							if( find )
							{
								this.mainstate = 2;
								this.stilltime = 10;
							}
						}
						break;
					}
				}
			}
			else if( this.playerNo == 0 && this.mainstate == 2 )
			{
				// Resting keeps the minions pinned at radius 0.
				this.setSmallMasterPlace(0, 0);
				this.setExpression((byte)0);
				if( this.stilltime <= 0 ) this.mainstate = 0;
			}
			else if( this.playerNo == 0 && this.substate == 0 )
			{
				this.expression = 0;
				// Aligned within 16 on either axis, the leader charges the hero, along x when the
				// vertical gap is under 16. Otherwise a GE.rand(0, 10) value of 3 or less starts
				// the ring burst, and 4 or 5 starts the launch.
				if( this.mainstate < 2 && this.stilltime <= 0 && (Math.abs(xx) < 16 || Math.abs(yy) < 16) )
				{
					this.attacktime = 0;
					this.mainstate = 3;
					this.expression = 1;

					if( Math.abs(yy) < 16 )
					{
						if( xx < 0 )this.faceto = 6;
						else this.faceto = 4;
					}
					else
					{
						if( yy < 0 )this.faceto = 8;
						else this.faceto = 2;
					}
				}
				else if( this.mainstate < 2 && this.stilltime <= 0 )
				{
					int AiV = GE.rand(0, 10);
					if( AiV <= 3 )
					{
						this.mainstate = 4;
						this.attacktime = 0;
						this.eachtempdata = 0;
						this.expression = 1;
					}
					else if( AiV <= 5 )
					{
						this.mainstate = 5;
						this.attacktime = 0;
						this.expression = 1;
					}
				}

				// In states 0 and 1 the ring turns with GD.Flash and the leader circles the hero;
				// a blocked move ends in a 6-tick rest.
				if( this.mainstate < 2 )
				{
					this.setSmallMasterPlace(0, GD.Flash % 8);
					this.faceto = getCircledir(xx, yy, 30, 30);
				}

				if( this.changedir )
				{
					this.mainstate = 2;
					this.stilltime = 6;
				}
				this.speed = 4;
			}
			else if( this.substate == 1 )
			{
				noHurt = false;

				// Struck: the leader charges on the first two frames of every 15. Minions change
				// course every 30 frames, turning away across the hero's line when they face
				// straight at him.
				if( GD.Flash % 15 <= 1 && this.playerNo == 0 )
				{
					this.attacktime = 0;
					this.mainstate = 3;
					this.expression = 1;
				}
				else if( (GD.Flash % 30) <= 1 && this.playerNo != 0 )
				{// 移动方向变更
					if( this.faceto == 10 - GD.m_hero.faceto )
					{
						if( GD.m_hero.faceto != 2 && GD.m_hero.faceto != 8 )this.faceto = getfarhdir((byte)70, false);
						else this.faceto = getfarhdir((byte)70, true);
					}

					this.speed = 10;
				}
				else
				{
					byte sobAdirSpeed[] = sobaction((byte)4);
					this.faceto = sobAdirSpeed[0];
					this.speed = sobAdirSpeed[1];
				}
			}

			if( this.mainstate == 1 && this.playerNo == 0 )this.speed /= 4;

			// Leader contact damage is 2 and minion contact damage is 1; this branch adds no
			// projectile damage.
			int hurt = 1;
			if( this.playerNo == 0 )hurt = 2;
			Attackhero(noHurt, hurt, 0);

			if( dam > 0 )
			{
				// The bonus here is (Power - 20) / 10, half the rate of the ghosts above; Power 40
				// adds 2.
				dam += (GD.Power - 20) / 10;
				this.HP -= dam;
				this.expression = 2;
				if( this.playerNo != 0 && this.m_actionIDNow == GRes.GHOSTMASTER_SMALL )this.setAction(GRes.GHOSTMASTER_SMALL_HURT, false);
			}
			else if( this.playerNo != 0 && this.m_actionIDNow == GRes.GHOSTMASTER_SMALL_HURT )this.setAction(GRes.GHOSTMASTER_SMALL, false);
		}
		else if( this.m_animID == GRes.ID_GTREE )
		{
			// Tree: grabs the hero (3), spits gas (5), and at level 2 splits. Fire deals 3 and
			// substate-0 hits deal 2, and the tree at playerNo 0 never enters pursuit.
			byte dam = 0;
			int xx = this.getX() - GD.m_hero.getX();
			int yy = this.getY() - GD.m_hero.getY();

			if( GD.m_hero.attack != null )
			{
				dam = HeroAttackme(2, 3, 2, 5);
				if( this.playerNo == 0 && this.substate == 1 )this.substate = 0;
			}

			if( this.stilltime > 0 )--stilltime;

			// At level 2 it spawns two walking trees at each of 3/4, 1/2 and 1/4 of MaxHp, one
			// stage per tick, with eachtempdata counting the stages up to 3. With MaxHp 200 the
			// stages fire below 150, 100 and 50.
			if( this.weapon == 2 && this.eachtempdata < 3 && (this.HP < this.MaxHp * 3 / 4 && this.eachtempdata == 0
					|| this.HP < this.MaxHp / 2 && this.eachtempdata == 1 || this.HP < this.MaxHp / 4 && this.eachtempdata == 2) )
			{// 分身
				GE.AddPlayer(GRes.ID_GTREE, GRes.GTREE_WALK, this.getX(), this.getY());
				GE.AddPlayer(GRes.ID_GTREE, GRes.GTREE_WALK, this.getX(), this.getY());
				this.eachtempdata++;
			}

			// Its gas moves 10 pixels per tick in the gas's own facing.
			if( this.attack != null )
			{
				switch( this.attack.faceto )
				{
					case 2:
						this.attack.setPosition(this.attack.getX(), this.attack.getY() - 10);
						break;
					case 4:
						this.attack.setPosition(this.attack.getX() - 10, this.attack.getY());
						break;
					case 6:
						this.attack.setPosition(this.attack.getX() + 10, this.attack.getY());
						break;
					case 8:
						this.attack.setPosition(this.attack.getX(), this.attack.getY() + 10);
						break;
				}
			}

			if( this.mainstate > 2 && GD.sub_gameScene == 0 )
			{
				switch( this.mainstate )
				{
					case 3:
						{
							// Grab: it waits for the current animation to end, then plays the
							// directional attack. When that ends, it grabs the hero on a roll
							// below 5 if the hero overlaps and is not already held, putting him in
							// state 4 for 15 ticks; otherwise it idles with a 10-tick rest.
							if( this.attacktime < 1 && this.m_actionOver )
							{
								this.attacktime = 1;
							}
							else if( this.attacktime == 1 && this.m_actionOver )
							{
								switch( this.faceto )
								{
									case 2:
										this.setAction(GRes.GTREE_ATT_U, false);
										break;
									case 4:
										this.setAction(GRes.GTREE_ATT_L, false);
										break;
									case 6:
										this.setAction(GRes.GTREE_ATT_R, false);
										break;
									case 8:
										this.setAction(GRes.GTREE_ATT_D, false);
										break;
								}
								this.attacktime = 2;
							}
							else if( this.attacktime == 2 && this.m_actionOver )
							{
								if( GE.rand(0, 10) < 5 && GD.m_hero.mainstate != 4 && GD.m_hero.intersectAttackBox(this) )
								{// 抓住主人
									this.mainstate = 4;
									GD.m_hero.mainstate = 4;
									GD.m_hero.stilltime = 15;
									this.attacktime = 0;
								}
								else
								{
									this.mainstate = 0;
									this.stilltime = 10;
								}
							}
							break;
						}
					// Holding: the tree counts the hero's stilltime down and frees him (state 1)
					// at 0, or on a roll under 10 every 10th frame. Meanwhile he is pinned beside
					// it on its facing side, its animation is frozen on frame 1, and every 10th
					// frame adds 3 damage.
					case 4:
						{
							this.expression = 0;
							GD.m_hero.stilltime--;
							if( GD.m_hero.stilltime <= 0 || (GD.Flash % 10 == 0 && GE.rand(0, 100) < 10) )
							{
								GD.m_hero.mainstate = 1;
							}

							if( GD.m_hero.mainstate == 1 )
							{
								this.mainstate = 0;
								this.stilltime = 15;
								break;
							}

							switch( this.faceto )
							{
								case 2:
									GD.m_hero.setPosition(this.getX(), this.getY() - 15);
									break;
								case 4:
									GD.m_hero.setPosition(this.getX() - 15, this.getY());
									break;
								case 6:
									GD.m_hero.setPosition(this.getX() + 18, this.getY());
									break;
								case 8:
									GD.m_hero.setPosition(this.getX(), this.getY() + 11);
									break;
							}

							this.m_frameIndex = this.m_anim.getFrame(this.m_actionIDNow, 1);
							this.m_actionOver = false;
							this.speed = 0;
							noHurt = false;

							if( GD.Flash % 10 == 0 )
							{
								GD.hurtHeroHP += 3;
								GD.m_hero.flicker = true;
							}
							break;
						}
					case 5:
						{
							// Gas: one SPECIAL_GAS attack actor is made at tick 0; once that actor
							// is gone, the tree rests 10 ticks.
							if( this.attack == null )
							{
								if( this.attacktime == 0 )
								{
									this.attack = new GActor(GRes.ID_SPECIAL);
									this.attack.setAction(GRes.SPECIAL_GAS, false);
									this.attack.setPosition(this.getX() - 5, this.getY() - 22);
									this.attack.faceto = this.faceto;
								}
								else
								{
									this.mainstate = 0;
									this.stilltime = 10;
								}
							}
							this.attacktime++;
							break;
						}
				}
			}
			else if( this.mainstate == 2 )
			{
				this.setExpression((byte)0);
				if( this.stilltime <= 0 )this.mainstate = 0;
			}
			else if( this.substate == 0 )
			{
				this.expression = 0;
				// While the hero is held by any tree, this one walks up until it is within 16 on
				// an axis and under 48 overall. It then grabs on a GE.rand(0, 9) value up to 5 and
				// spits gas otherwise.
				if( this.mainstate < 2 && this.stilltime <= 0 && GD.m_hero.mainstate == 4 )
				{
					int maxrange = Math.max(Math.abs(xx), Math.abs(yy));
					if( (Math.abs(xx) >= 16 && Math.abs(yy) >= 16) || maxrange >= 48 )
					{
						if( Math.abs(xx) > Math.abs(yy) )this.faceto = getNeardir((byte)11, true);
						else this.faceto = getNeardir((byte)11, false);
					}
					else
					{
						this.attacktime = 0;
						this.expression = 1;
						if( GE.rand(0, 9) <= 5 )this.mainstate = 3;
						else this.mainstate = 5;
					}
				}
				else if( this.mainstate < 2 && this.stilltime <= 0 && (Math.abs(xx) < 16 || Math.abs(yy) < 16) )
				{
					// Otherwise, when aligned within 16, it grabs on 0 to 2, spits gas on 3 to 5,
					// and does nothing on higher rolls.
					this.attacktime = 0;
					this.expression = 1;
					int AiV = GE.rand(0, 9);
					if( AiV <= 2 )this.mainstate = 3;
					else if( AiV <= 5 )this.mainstate = 5;
				}

				// Idle trees circle at speed 3; attacking ones stand still facing the hero.
				if( this.mainstate < 2 )
				{
					this.faceto = getCircledir(xx, yy, 40, 40);
					this.speed = 3;
				}
				else
				{
					this.speed = 0;
					if( Math.abs(yy) < 16 )
					{
						if( xx < 0 )this.faceto = 6;
						else this.faceto = 4;
					}
					else
					{
						if( yy < 0 )this.faceto = 8;
						else this.faceto = 2;
					}
				}
			}
			else if( this.substate == 1 )
			{
				noHurt = false;
				// Struck: it turns away at speed 6 on frames divisible by 20 (or by 10 at level
				// 2), and otherwise follows sobaction.
				if( GD.Flash % 20 != 0 && (this.weapon != 2 || GD.Flash % 10 != 0) )
				{
					byte sobAdirSpeed[] = sobaction((byte)4);
					this.faceto = sobAdirSpeed[0];
					this.speed = sobAdirSpeed[1];
				}
				else
				{// 移动方向变更
					if( this.faceto == 10 - GD.m_hero.faceto )
					{
						if( GD.m_hero.faceto != 2 && GD.m_hero.faceto != 8 )this.faceto = getfarhdir((byte)70, false);
						else this.faceto = getfarhdir((byte)70, true);
					}
					this.speed = 6;
				}
			}

			if( this.mainstate == 1 )
			{
				this.speed /= 4;
			}

			Attackhero(noHurt, 1, 2);
			if( dam > 0 )
			{
				dam += (GD.Power - 20) / 10;
				// Level 2 takes a third of the damage, at least 1: a hit of 2 with Power 40
				// becomes 4, and then 1.
				if( this.weapon == 2 )
				{
					dam /= 3;
					if( dam < 1 ) dam = 1;
				}
				this.HP -= dam;
				this.expression = 2;
				if( this.m_actionIDNow != GRes.GTREE_HURT )this.setAction(GRes.GTREE_HURT, false);
			}
			else
			{
				if( this.m_actionIDNow == GRes.GTREE_HURT ) this.setAction(GRes.GTREE_WALK, false);
			}

			// Level-2 trees move 2 faster whenever they move.
			if( this.weapon == 2 && this.speed > 0 )this.speed = (byte)(this.speed+2);
		}
		else if( this.m_animID == GRes.ID_GFOX || (this.m_animID == GRes.ID_NPC && this.m_actionIDNow == GRes.NPC_PRINCESS && this.weapon >= 2) )
		{
			// The fox and the princess share one actor, switching m_animID between ID_GFOX and
			// ID_NPC as they attack or get hurt. State 3 is a heart burst in princess form, 4 a
			// knife throw and 5 a gas summon. While the hero's m_flag[2] is set, it attacks and
			// chases more.
			byte dam = 0;
			int xx = this.getX() - GD.m_hero.getX();
			int yy = this.getY() - GD.m_hero.getY();
			// Reset every tick; only the heart phase sets it to 1, which makes draw skip the
			// princess.
			this.eachtempdata = 0;

			if( GD.m_hero.attack != null )dam = HeroAttackme(1, 2, 1, 5);

			if( this.stilltime > 0 )--stilltime;

			// The knife flies 15 pixels per tick.
			if( this.attack != null )
			{
				switch( this.attack.faceto )
				{
					case 2:
						this.attack.setPosition(this.attack.getX(), this.attack.getY() - 15);
						break;
					case 4:
						this.attack.setPosition(this.attack.getX() - 15, this.attack.getY());
						break;
					case 6:
						this.attack.setPosition(this.attack.getX() + 15, this.attack.getY());
						break;
					case 8:
						this.attack.setPosition(this.attack.getX(), this.attack.getY() + 15);
						break;
				}
			}

			// While the hero's m_flag[2] is set and his stilltime runs, this actor counts it down
			// and keeps its own cooldown at 0. It releases him at 0, or on a roll under 10 every
			// 10th frame, and also clears his special.
			if( GD.m_hero.m_flag[2] && GD.m_hero.stilltime > 0 )
			{
				GD.m_hero.stilltime--;
				this.stilltime = 0;
				if( GD.m_hero.stilltime <= 0 || (GD.Flash % 10 == 0 && GE.rand(0, 100) < 10) )
				{
					GD.m_hero.m_flag[2] = false;
					GD.m_hero.special = null;
				}
			}

			if( this.mainstate <= 2 || GD.sub_gameScene != 0 )
			{
				if( this.mainstate == 2 )
				{
					this.speed = 0;
					this.setExpression((byte)0);
					if( this.stilltime <= 0 )
					{
						this.mainstate = 0;
						this.stilltime = 10;
					}
				}
				else if( this.substate == 0 )
				{
					this.expression = 0;
					// Within 16 vertically and 64 horizontally it throws a knife (state 4), on a
					// GE.rand(0, 9) value up to 5 or at once while the hero is held.
					if( this.mainstate < 2 && this.stilltime <= 0 && Math.abs(yy) < 16 && Math.abs(xx) < 64 && (GE.rand(0, 9) <= 5 || GD.m_hero.m_flag[2]) )
					{
						this.attacktime = 0;
						this.expression = 1;
						this.mainstate = 4;
					}
					else
					{
						if( this.mainstate < 2 && this.stilltime <= 0 && GD.m_hero.m_flag[2] )
						{
							if( Math.abs(yy) > 11 ) this.faceto = getNeardir((byte)0, false);
							else this.faceto = getNeardir((byte)0, true);
						}
						else if( this.mainstate < 2 && this.stilltime <= 0 )
						{
							// Otherwise it chooses a heart burst when no hearts are left, the hero
							// is free and a roll under 20 comes up. It summons when fewer than 3
							// GD.m_player slots from 1 on are filled and a roll under 7 comes up.
							// Failing both, it chases the hero.
							this.attacktime = 0;
							this.expression = 1;

							boolean heartsLeft = false;
							for( int i = 0; i < GD.m_actor.size(); ++i )
							{
								GActor actor = (GActor)GD.m_actor.elementAt(i);

								if( actor.m_animID == GRes.ID_SPECIAL && actor.m_actionIDNow == GRes.SPECIAL_HEART )
								{
									heartsLeft = true;
									break;
								}
							}

							byte playerCount = 0;
							for( int i = 1; i < GD.m_player.length; ++i )
							{
								if( GD.m_player[i] != null ) playerCount++;

								if( playerCount >= 3 ) break;
							}

							if( !heartsLeft && !GD.m_hero.m_flag[2] && GE.rand(0, 100) < 20 )
							{
								this.mainstate = 3;
							}
							else if( playerCount < 3 && GE.rand(0, 10) < 7 )
							{// 小怪召唤
								this.mainstate = 5;
							}
							else
							{// 追赶主人
								if( GE.rand(0, 10) < 7)
								{
									if( GE.rand(0, 10) < 5 ) this.faceto = getNeardir((byte)0, false);
									else this.faceto = getNeardir((byte)0, true);
								}
							}
						}
						else
						{
							this.faceto = getCircledir(xx, yy, 30, 30);
						}
					}
					this.speed = 4;
				}
				else if( this.substate == 1 )
				{
					noHurt = false;

					// Struck: level 2 in the first three of every 15 frames, or level 3 in the
					// first three of every 10, turns away at speed 12. Otherwise, within 44
					// vertically, a roll under 20 summons; failing that, sobaction sets facing and
					// speed.
					if( (this.weapon == 2 && (GD.Flash % 15 <= 2)) || (this.weapon == 3 && (GD.Flash % 10 <= 2)) )
					{// 移动方向变更
						if( GD.m_hero.faceto != 2 && GD.m_hero.faceto != 8 ) this.faceto = getfarhdir((byte)70, false);
						else this.faceto = getfarhdir((byte)70, true);
						
						this.speed = 12;
					}
					else if( Math.abs(yy) < 44 && GE.rand(0, 100) < 20 )
					{
						this.attacktime = 0;
						this.expression = 1;
						this.mainstate = 5;
					}
					else
					{
						byte sobAdirSpeed[] = sobaction((byte)4);
						this.faceto = sobAdirSpeed[0];
						this.speed = sobAdirSpeed[1];
					}
				}
			}
			else
			{
				// Special states stand still.
				this.speed = 0;
				switch( this.mainstate )
				{
				case 3:
					{
						// Heart burst: switches to the princess form and blinks for ticks 0 to 10.
						// At tick 11 it places ten hearts around itself (faceto 1 to 10, layer 5,
						// added to GD.m_actor). It then waits until the hero is held, or until all
						// hearts are gone before resting 25 ticks.
						if( this.m_animID == GRes.ID_GFOX )
						{
							this.m_animID = GRes.ID_NPC;
							this.m_anim = GD.m_anims[this.m_animID];
							this.setAction(GRes.NPC_PRINCESS, false);
						}

						if( this.attacktime <= 10 )
						{
							if( GD.Flash % 2 == 0 )
							{
								this.eachtempdata = 1;
							}
						}
						else if( this.attacktime == 11 )
						{// 向十个方向
							for( byte i = 1; i <= 10; ++i )
							{
								GActor actor = new GActor(GRes.ID_SPECIAL);
								actor.setAction(GRes.SPECIAL_HEART, false);
								actor.faceto = i;
								actor.drawlayer = 5;

								switch( i )
								{
								case 1:
									actor.setPosition(this.getX() - 8, this.getY() - 20);
									break;
								case 2:
									actor.setPosition(this.getX() + 8, this.getY() - 20);
									break;
								case 3:
									actor.setPosition(this.getX() - 15, this.getY() - 12);
									break;
								case 4:
									actor.setPosition(this.getX() + 15, this.getY() - 12);
									break;
								case 5:
									actor.setPosition(this.getX() - 20, this.getY() - 3);
									break;
								case 6:
									actor.setPosition(this.getX() + 20, this.getY() - 3);
									break;
								case 7:
									actor.setPosition(this.getX() - 15, this.getY() + 5);
									break;
								case 8:
									actor.setPosition(this.getX() + 15, this.getY() + 5);
									break;
								case 9:
									actor.setPosition(this.getX() - 8, this.getY() + 12);
									break;
								case 10:
									actor.setPosition(this.getX() + 8, this.getY() + 12);
									break;
								}

								GD.m_actor.addElement(actor);
							}
						}
						else if( this.attacktime > 11 )
						{
							if( GD.m_hero.m_flag[2] )
							{
								this.mainstate = 0;
								this.stilltime = 0;
							}
							else
							{
								int heartCount = 0;
								for( int i = 0; i < GD.m_actor.size(); ++i )
								{
									GActor actor = (GActor)GD.m_actor.elementAt(i);

									if( actor.m_animID == GRes.ID_SPECIAL && actor.m_actionIDNow == GRes.SPECIAL_HEART )heartCount++;
								}
								if( heartCount == 0 )
								{
									this.mainstate = 2;
									this.stilltime = 25;
								}
							}
						}
						this.attacktime++;
						break;
					}
				case 4:
					{
						// Knife: switches to the fox attack animation facing the hero and throws
						// one knife horizontally toward him at tick 0; once that actor is gone, it
						// rests 10 ticks.
						if( this.m_animID != GRes.ID_GFOX || this.m_actionIDNow != GRes.GFOX_ATT )
						{
							this.m_animID = GRes.ID_GFOX;
							this.m_anim = GD.m_anims[this.m_animID];
							this.setAction(GRes.GFOX_ATT, false);
							if( xx <= 0 ) this.setFlipX(true);
						}

						if( this.attack == null )
						{
							if( this.attacktime == 0 )
							{
								this.attack = new GActor(GRes.ID_SPECIAL);
								this.attack.setAction(GRes.SPECIAL_KNIFE, false);
								this.attack.setPosition(this.getX(), this.getY());

								if( xx > 0 ) this.attack.faceto = 4;
								else this.attack.faceto = 6;
								this.attack.drawlayer = (byte)(this.drawlayer + 1);
							}
							else
							{
								this.mainstate = 2;
								this.stilltime = 10;
							}
						}

						this.attacktime++;
						break;
					}

				case 5:
					{
						// Summon: each time the attack animation ends, while attacktime is at most
						// 1, it adds a SPECIAL_GAS player with a 0-wide box and a random facing.
						// The first gas ends the state unless the level is not 2 and a roll of 8
						// or more allows a second.
						if( this.m_animID == GRes.ID_GFOX && this.m_actionIDNow == GRes.GFOX_ATT )
						{
							if( attacktime <= 1 && this.m_actionOver )
							{
								int i = GE.AddPlayer(GRes.ID_SPECIAL, GRes.SPECIAL_GAS, this.getX(), this.getY());
								if( i != -1 )
								{
									GD.m_player[i].drawlayer = 5;
									GD.m_player[i].m_w = 0;
									GD.m_player[i].faceto = (byte)(2*(GE.rand(1, 4)));
								}
								if( this.weapon == 2 || attacktime != 0 || GE.rand(0, 10) < 8 )
								{
									this.mainstate = 2;
									this.stilltime = 10;
								}
								attacktime++;
							}
						}
						else
						{
							this.m_animID = GRes.ID_GFOX;
							this.m_anim = GD.m_anims[this.m_animID];
							this.setAction(GRes.GFOX_ATT, false);
							if( xx <= 0 ) this.setFlipX(true);
						}
						break;
					}
				}
			}

			if( this.mainstate == 1 )
			{
				this.speed /= 2;
			}

			// Projectile damage equals the level stored in weapon.
			Attackhero(noHurt, 1, this.weapon);
			if( dam > 0 )
			{
				dam += (GD.Power - 20) / 10;
				this.HP -= dam;
				this.expression = 2;
				// A hit cancels the heart burst and, in states 0 to 2, shows the fox hurt
				// animation.
				if( this.mainstate == 3 )this.mainstate = 0;
				if( this.mainstate < 3 && (this.m_animID != GRes.ID_GFOX || this.m_actionIDNow != GRes.GFOX_HURT) )
				{
					this.m_animID = GRes.ID_GFOX;
					this.m_anim = GD.m_anims[this.m_animID];
					this.setAction(GRes.GFOX_HURT, false);
				}
			}
			else
			{
				if( this.m_animID == GRes.ID_GFOX && this.m_actionIDNow == GRes.GFOX_HURT ) this.setAction(GRes.GFOX_WALK, false);
				if( this.m_animID == GRes.ID_GFOX && this.m_actionIDNow == GRes.GFOX_ATT && this.mainstate <= 2 ) this.setAction(GRes.GFOX_WALK, false);
				// When not hit, the princess form sets py to 0 or 2 with a 15-wide shadow; the fox
				// form is 20 wide and flips to face the hero.
				if( this.m_animID == GRes.ID_NPC )
				{
					this.py = (byte)((GD.Flash % 2) * 2);
					this.m_w = 15;
				}
				else
				{
					this.m_w = 20;
					if( xx > 0 )this.setFlipX(false);
					else this.setFlipX(true);
				}
			}
		}
		else if( this.m_animID == GRes.ID_SPECIAL || this.m_animID == GRes.ID_TORNADO )
		{
			// Gas and tornado players use HP as a timer. While HP is above 1 they move 3 pixels
			// per tick toward the hero on the dominant axis; at 1 they drift 2 pixels along their
			// facing with random jitter. Gas loses 1 HP per tick and tornadoes 1 every other
			// frame, while looping their animation; HP never drops below 1.
			this.speed = 0;
			this.expression = 0;
			if( this.HP == 1 )
			{
				if( this.faceto == 4 )this.setPosition(this.getX() - 2 + GE.rand(-3, 3), this.getY() + GE.rand(-5, 5));
				else if( this.faceto == 6 )this.setPosition(this.getX() + 2 + GE.rand(-3, 3), this.getY() + GE.rand(-5, 5));
				else if( this.faceto == 2 )this.setPosition(this.getX() + GE.rand(-5, 5), this.getY() - 2 + GE.rand(-3, 3));
				else this.setPosition(this.getX() + GE.rand(-5, 5), this.getY() + 2 + GE.rand(-3, 3));
			}
			else
			{
				int xx = this.getX() - GD.m_hero.getX();
				int yy = this.getY() - GD.m_hero.getY();
				if( Math.abs(xx) > Math.abs(yy) )
				{
					if( xx < 0 ) this.setPosition(this.getX() + 3, this.getY());
					else this.setPosition(this.getX() - 3, this.getY());
				}
				else
				{
					if( yy < 0 ) this.setPosition(this.getX(), this.getY() + 3);
					else this.setPosition(this.getX(), this.getY() - 3);
				}
			}
			if( this.m_animID == GRes.ID_SPECIAL ) this.HP--;
			else
			{
				if( GD.Flash % 2 == 0 ) this.HP--;
				if( this.m_actionOver ) this.setAction(this.m_actionIDNow, false);
			}
			if( this.HP < 1 ) this.HP = 1;
			// They are flagged removed on reaching any map edge, the only removal in this branch.
			if( this.getX() <= 0 || this.getX() >= GD.mapbuffer.getWidth() || this.getY() <= 0 || this.getY() >= GD.mapbuffer.getHeight() ) this.remove = true;
			
			// Gas hurts when the hero's attack-box test passes, and tornadoes when their shadow
			// meets the hero's; either adds 2.
			if( (this.m_animID == GRes.ID_SPECIAL && GD.m_hero.intersectAttackBox(this)) || (this.m_animID == GRes.ID_TORNADO && GD.m_hero.intersectShadow(this.getX(), this.getY(), this.getShadowBox())) )
			{
				GD.hurtHeroHP += 2;
				GD.m_hero.flicker = true;
			}
		}
		else if( this.m_animID == GRes.ID_DRAGON )
		{
			// Dragon: breath (3), tail with poison (4) and jump (6). It ignores terrain in
			// MovePlayer and applies its own damage to the hero instead of calling Attackhero.
			byte dam = 0;
			int xx = this.getX() - GD.m_hero.getX();
			int yy = this.getY() - GD.m_hero.getY();
			this.eachtempdata = 0;

			if( GD.m_hero.attack != null )dam = HeroAttackme(1, 2, 1, 5);

			if( this.stilltime > 0 )
			{
				--stilltime;
			}

			if( this.mainstate <= 2 || GD.sub_gameScene != 0 )
			{
				if( this.mainstate == 2 )
				{
					this.setExpression((byte)0);
					if( this.stilltime <= 0 )
					{
						this.mainstate = 0;
						this.stilltime = 15;
					}
					this.speed = 0;
				}
				else if( this.substate == 0 )
				{
					this.expression = 0;
					// Within 32 vertically and 64 horizontally, a GE.rand(0, 9) value of 3 or more
					// without poison gives the tail at level 3 (below 8), or possibly an approach.
					// Lower rolls, or any roll while the hero is poisoned, start the breath facing
					// him.
					if( this.mainstate < 2 && this.stilltime <= 0 && Math.abs(yy) < 32 && Math.abs(xx) < 64 )
					{
						this.attacktime = 0;
						this.expression = 1;

						int AiV = GE.rand(0, 9);
						if( AiV >= 3 && !GD.poison )
						{
							if( AiV < 8 && this.weapon == 3 )
							{
								this.mainstate = 4;
							}
							else if( GE.rand(0, 10) < 7 )
							{
								if( GE.rand(0, 10) < 5 ) this.faceto = getNeardir((byte)0, false);
								else this.faceto = getNeardir((byte)0, true);
							}
						}
						else
						{
							this.mainstate = 3;
							if( xx > 0 ) this.setFlipX(true);
							else this.setFlipX(false);
						}
					}
					else
					{
						// Farther away it approaches horizontally on a roll under 3 and otherwise
						// jumps; py follows GD.Flash % 30.
						if( GE.rand(0, 9) < 3 )this.faceto = getNeardir((byte)0, true);
						else
						{
							this.mainstate = 6;
							this.attacktime = 0;
						}
						this.py = (byte)(GD.Flash % 30);
					}
					this.speed = 4;
				}
				else if( this.substate == 1 )
				{
					noHurt = false;
					// Struck: it jumps on every 15th frame once rested; otherwise a roll under 10
					// starts the tail.
					if( GD.Flash % 15 == 0 && this.stilltime <= 0 && this.mainstate != 2 )
					{
						this.attacktime = 0;
						this.mainstate = 6;
					}
					else
					{
						if( GE.rand(0, 100) < 10 )
						{
							this.mainstate = 4;
							this.attacktime = 0;
						}
						else
						{
							byte sobAdirSpeed[] = sobaction((byte)4);
							this.faceto = sobAdirSpeed[0];
							this.speed = sobAdirSpeed[1];
						}
					}
				}
			}
			else
			{
				this.speed = 0;
				switch( this.mainstate )
				{
					case 3:
						{
							// Breath: after 5 ticks, with stilltime at 0, a fire actor is created
							// on the side chosen by m_flag[0] and kept on the attack box, and the
							// breath ends after 45 ticks with a 10-tick rest. When the hero moves
							// to its other side it flips, drops the fire and waits 5 ticks before
							// breathing again.
							this.py = (byte)(GE.rand(0, 5));

							this.attacktime++;
							if( this.m_actionIDNow != GRes.DRAGON_ATT )this.setAction(GRes.DRAGON_ATT, false);
							if( this.attacktime >= 5 && this.attack == null && this.stilltime == 0 )
							{
								this.attack = new GActor(GRes.ID_DRAGON);
								if( this.m_flag[0] )
								{
									this.attack.setAction(GRes.DRAGON_FIREL, false);
								}
								else
								{
									this.attack.setAction(GRes.DRAGON_FIRER, false);
								}
							}

							if( this.attack != null )
							{
								byte hitbox[] = getAttBox();
								this.attack.setPosition(this.getX() + hitbox[0], this.getY() - this.py + hitbox[1]);
							}
							if( this.attacktime >= 45 )
							{
								this.attack = null;
								this.mainstate = 2;
								this.stilltime = 10;
							}

							if( xx > 0 && !this.m_flag[0] )
							{
								this.setFlipX(true);
								this.attack = null;
								this.stilltime = 5;
							}
							else if( xx < 0 && this.m_flag[0] )
							{
								this.setFlipX(false);
								this.attack = null;
								this.stilltime = 5;
							}

							this.faceto = getNeardir((byte)0, false);
							this.speed = 4;

							break;
						}
					case 4:
						{
							// Tail: 5 ticks of ATT, then TAIL. When TAIL ends, a roll of 7 or more
							// may replay it once before a 15-tick rest.
							this.py = (byte)GE.rand(0, 5);

							if( this.attacktime < 5 )this.attacktime++;

							if( this.attacktime < 5 && this.m_actionIDNow != GRes.DRAGON_ATT )this.setAction(GRes.DRAGON_ATT, false);

							if( this.attacktime >= 5 && this.m_actionIDNow != GRes.DRAGON_TAIL )this.setAction(GRes.DRAGON_TAIL, false);

							if( this.attacktime >= 5 && this.m_actionOver )
							{
								this.attacktime++;
								if( this.attacktime <= 6 && GE.rand(0, 9) >= 7 )this.setAction(GRes.DRAGON_TAIL, false);
								else
								{
									this.mainstate = 0;
									this.stilltime = 15;
								}
							}

							// 中毒
							if( this.m_actionIDNow == GRes.DRAGON_TAIL && this.m_actionOver && GD.m_hero.intersectAttackBox(this) )
							{
								// A tail that reaches the hero as the animation ends poisons him
								// for 30 ticks, which his own update turns into HP loss.
								GD.poison = true;
								GD.m_hero.stilltime = 30;
							}
							break;
						}
					case 6:
						{// 跳跃
							// Jump: py grows by 5 while attacktime is under 30, then drops by 6,
							// with random approach moves at speed 5. On landing, GE.rand(0, 9)
							// picks the tail (level 3, below 7), the breath (below 9) or a 5-tick
							// rest.
							if( this.m_actionIDNow != GRes.DRAGON_CIRCLE )
							{
								this.setAction(GRes.DRAGON_CIRCLE, false);
								this.py = 0;
							}

							if( this.attacktime < 30 )
							{
								this.py += 5;
							}
							else
							{
								this.py -= 6;
							}

							if( this.py <= 0 )
							{
								this.py = 0;
								this.attacktime = 0;
								int AiV = GE.rand(0, 9);

								if( this.weapon == 3 && AiV < 7 )this.mainstate = 4;
								else if( AiV < 9 )
								{
									this.mainstate = 3;
								}
								else
								{
									this.mainstate = 2;
									this.stilltime = 5;
								}
							}
							else
							{
								if( GE.rand(0, 9) < 5 )this.faceto = getNeardir((byte)0, false);
								else this.faceto = getNeardir((byte)0, true);
								this.attacktime++;

								this.speed = 5;
							}

							break;
						}
				}
			}

			// This damage bypasses Attackhero, so it applies even without script control or in
			// another scene: 1 for body contact with py < 5 over the hero's collision box, and 2
			// for fire overlap.
			if( noHurt && this.py < 5 && this.intersectShadow(GD.m_hero.getX(), GD.m_hero.getY(), GD.m_hero.getColBox()) )
			{
				GD.hurtHeroHP++;
			}

			if( this.attack != null && GD.m_hero.intersectAttackBox(this.attack) )
			{
				GD.hurtHeroHP += 2;
			}

			if( GD.hurtHeroHP > 0 )
			{
				GD.m_hero.flicker = true;
			}

			if( dam > 0 )
			{
				dam += (GD.Power - 20) / 10;
				this.HP -= dam;
				this.expression = 2;

				if( this.m_actionIDNow != GRes.DRAGON_HURT && this.mainstate <= 2 )this.setAction(GRes.DRAGON_HURT, false);
			}
			else
			{
				if( this.mainstate <= 2 )
				{
					if( this.m_actionIDNow != GRes.DRAGON_ATT )
					{
						this.setAction(GRes.DRAGON_ATT, false);
					}
				}
			}

			// At most three tornadoes: while fewer exist, a roll under 2 on every 10th frame, or
			// on every frame while the hero is poisoned, spawns one at the attack box with a
			// random facing, unless the dragon is in its hurt animation.
			int num = 0;
			for( int i = 0; i < GD.m_player.length; ++i )
			{
				if( GD.m_player[i] != null && GD.m_player[i].m_animID == GRes.ID_TORNADO )
				{
					++num;
					if( num >= 3 )
					{
						break;
					}
				}
			}

			if( num < 3 && (GD.Flash % 10 == 0 || (GD.poison)) && GE.rand(0, 9) < 2 && this.m_actionIDNow != GRes.DRAGON_HURT )
			{
				byte hitbox[] = getAttBox();
				int i = GE.AddPlayer(GRes.ID_TORNADO, GRes.TORNADO_TORNADO, this.getX() + hitbox[0], this.getY() + hitbox[1]);

				if( i != -1 )
				{
					GD.m_player[i].drawlayer = 5;
					GD.m_player[i].faceto = (byte)(2*(GE.rand(1, 4)));
				}
			}

			// Outside the breath it flips to face the hero; the breath sets its own flip.
			if( xx > 0 && this.mainstate != 3 )this.setFlipX(true);
			else if( this.mainstate != 3 )this.setFlipX(false);
		}
	}

	/**
	 * Decides whether pixel (x, y) can be entered, using the 16-pixel tile class from IsRoad. Land
	 * lets a normal move pass unless another actor's attack box covers the point. Water lets a
	 * duckweed move pass when it does not hit another weed, and lets the hero pass only where a
	 * weed lies. Negative coordinates always fail.
	 */
	boolean IsRoads(int x, int y, boolean duckweed)
	{// 判断该位置能否通行
		boolean result = false;
		if( x >= 0 && y >= 0 )
		{
			// Example: x 37, y 20 is row 1, column 2 of GD.mapdown.
			int m = y/16;
			int n = x/16;

			byte roadtype = IsRoad(m, n);

			if( roadtype == 1 )
			{
				{
					if( duckweed != true )
					{
						// Duckweed moves never pass on land tiles, and the hero in water may step
						// onto land only where the tile is 5 or 25.
						if( this.playerNo != -1 || GD.inwater != true || GD.mapdown[m][n] == 5 || GD.mapdown[m][n] == 25 )
						{
							result = true;

							for( int i = 0; i < GD.m_actor.size(); ++i )
							{
								GActor actor = (GActor)GD.m_actor.elementAt(i);
								if( actor.inAttackBox(x, y) )
								{
									result = false;
									break;
								}
							}
						}
					}
				}
			}
			else if( roadtype == 2 )	// 水面
			{
				if( duckweed == true )
				{
					// The moving weed GD.duckweedno is checked against every other weed on the
					// same map with a 12 by 12 box inset 2, so weeds cannot overlap.
					for( int i = 0; i < GD.duckweed.length; ++i )
					{
						byte box[] =
						{
							2, 2, 12, 12
						};
						if( (GD.duckweed[i][0] == GD.mapno) && (i != GD.duckweedno) && (GE.intersectTwoBox(GD.duckweed[i][1], GD.duckweed[i][2], box, GD.duckweed[GD.duckweedno][1], GD.duckweed[GD.duckweedno][2],
								box)) != false )
						{
							return false;
						}
					}
				}

				// Actors block water tiles too, except OBJ0_BRIDOWN and OBJ0_BRIUP objects while
				// GD.inwater is set.
				for( int i = 0; i < GD.m_actor.size(); ++i )
				{
					GActor actor = (GActor)GD.m_actor.elementAt(i);
					if( !GD.inwater || actor.m_animID != GRes.ID_OBJ0 || (actor.m_actionIDNow != GRes.OBJ0_BRIDOWN && actor.m_actionIDNow != GRes.OBJ0_BRIUP) )
					{
						if( actor.inAttackBox(x, y) )
						{
							return false;
						}
					}
				}

				// Off the weed, the hero may enter water only if the tile under his centre is 5 or
				// 25.
				if( this.playerNo == -1 && GD.inwater != true )
				{
					int m1 = (this.getY() + this.m_h / 2) / 16;
					int m2 = (this.getX() + this.m_w / 2) / 16;
					if( GD.mapdown[m1][m2] != 5 && GD.mapdown[m1][m2] != 25 )return false;
				}

				// A normal move into water also needs a weed at that point.
				if( duckweed != true && GD.haveduckweed(x, y) == -1 )
				{// 浮草があるか
					return false;
				}

				return true;
			}
		}
		return result;
	}

	/**
	 * Tile class for row m, column n: 0 blocked, 1 land, 2 water, with out-of-range indices giving
	 * 0. Room 0 counts tiles below 0x0A (except 0x07) and 25 as land; other rooms count tiles
	 * below 5. The four listed ids are land everywhere. Water exists only for the hero: tile 0x1a
	 * always, and 0x07 while in water at two fixed cells on maps 0 and 5. Otherwise 0x07 is land
	 * in room 0.
	 */
	byte IsRoad(int m, int n)
	{// 地图块类型
		if( m < 0 || m >= GD.mapdown.length || n < 0 || n >= GD.mapdown[0].length )
		{
			return 0;
		}
		else if( (GD.roomno == 0 && GD.mapdown[m][n] != 0x07 && (GD.mapdown[m][n] < 0x0A || GD.mapdown[m][n] == 25
				)) || (GD.roomno != 0 && GD.mapdown[m][n] < 5) )
		{
			return 1;
		}
		else if( GD.mapdown[m][n] == 0x21 || GD.mapdown[m][n] == 0x22 || GD.mapdown[m][n] == 0x2b || GD.mapdown[m][n] == 0x2c )
		{
			return 1;
		}
		else if( this.playerNo == -1 && GD.mapdown[m][n] == 0x1a )
		{
			return 2;
		}
		else if( this.playerNo == -1 && GD.mapdown[m][n] == 0x07 && GD.inwater )
		{
			if( (GD.mapno == 0 && m == 8 && (n == 6 || n == 7)) || (GD.mapno == 5 && m == 2 && (n == 1 || n == 2)) )
			{
				return 2;
			}
			else
			{
				return 0;
			}

		}
		else if( GD.roomno == 0 && GD.mapdown[m][n] == 0x07 )
		{
			return 1;
		}
		else
		{
			return 0;
		}

	}

	/**
	 * Moves a monster speed pixels toward faceto in whole pixels taken from m_posX >> 8; a speed
	 * of 0 returns without marking a block.
	 */
	void MovePlayer(byte faceto, byte speed)
	{
		changedir = false;
		if( speed == 0 )return;

		short now_x = (short)(m_posX>>8);
		short now_y = (short)(m_posY>>8);

		// The dragon ignores terrain and is only clamped to the map buffer: now_x 300 with m_w 30
		// on a 320-wide buffer becomes 290.
		if( m_animID == GRes.ID_DRAGON )
		{// 不受地形限制，只限制在地图内
			switch( faceto )
			{
				case 2:
					now_y -= speed;
					break;
				case 4:
					now_x -= speed;
					break;
				case 6:
					now_x += speed;
					break;
				case 8:
					now_y += speed;
					break;
			}

			if( now_x < 0 )now_x = 0;
			else if( (now_x + m_w) > GD.mapbuffer.getWidth() )now_x = (short)(GD.mapbuffer.getWidth() - m_w);

			if( now_y < 0 )now_y = 0;
			else if( (now_y + m_h) > GD.mapbuffer.getHeight() )now_y = (short)(GD.mapbuffer.getHeight() - m_h);

			setPosition(now_x, now_y);
			return;
		}

		int oldpos[] =
		{
			now_x + m_sx, now_y + m_sy
		};

		// Other actors move their shadow box through AdjustMove; an unchanged box means blocked
		// and sets changedir instead of moving.
		int newpos[] = AdjustMove(faceto, now_x + m_sx, now_y + m_sy, m_w, m_h, speed, false);

		if( ((oldpos[0] == newpos[0]) && (oldpos[1] == newpos[1])) )
		{// 无法移动
			changedir = true;
		}
		else
		{
			setPosition(newpos[0] - m_sx, newpos[1] - m_sy);
		}
	}

	/**
	 * Moves the hero by velocity, after first carrying him with his duckweed when he is on water.
	 * His offset to the weed is kept so he rides it; after the move he boards or leaves a weed
	 * depending on what lies under his centre.
	 */
	void MoveHero()
	{
		changedir = false;
		int pos1[] =
		{
			this.getX(), this.getY()
		};

		if( GD.inwater )
		{
			int weedOffset[] =
			{
				pos1[0] - GD.duckweed[GD.duckweedno][1], pos1[1] - GD.duckweed[GD.duckweedno][2]
			};

			boolean propelled = false;

			// A substate-1 attack on the water pushes the weed away from the hero's facing: its
			// speed grows by 1 per frame up to 5, in direction 10 - faceto, so facing 6 drives it
			// toward 4. Without that push the speed drops by 1 per frame.
			if( (this.attack != null) && (this.substate == 1) )
			{
				GD.duckweedspeed++;
				if( GD.duckweedspeed > 5 ) GD.duckweedspeed = 5;
				GD.duckweedfaceto = (byte)(10 - this.faceto);
				propelled = true;
			}

			if( (propelled == false) && (GD.duckweedspeed > 0) )
			{
				GD.duckweedspeed--;
				if( GD.duckweedspeed <= 0 )GD.duckweedspeed = 0;
			}

			if( GD.duckweedspeed > 0 )
			{
				byte bytebox[] =
				{
					12, 12
				};

				// The weed's 12 by 12 core (inset 2) moves through AdjustMove in duckweed mode; if
				// it does not move, its speed is cut to 0.
				int pos2[] = AdjustMove(GD.duckweedfaceto, GD.duckweed[GD.duckweedno][1] + 2, GD.duckweed[GD.duckweedno][2] + 2, bytebox[0], bytebox[1], GD.duckweedspeed, true);// 浮草

				if( (GD.duckweed[GD.duckweedno][1] == (pos2[0] - 2)) && (GD.duckweed[GD.duckweedno][2] == (pos2[1] - 2)) )
				{
					GD.duckweedspeed = 0;
				}

				GD.duckweed[GD.duckweedno][1] = (short)(pos2[0] - 2);
				GD.duckweed[GD.duckweedno][2] = (short)(pos2[1] - 2);
			}

			// A stopped weed is realigned by GE.JudgeDuckWeedPos.
			if( GD.duckweedspeed == 0 )
			{
				GE.JudgeDuckWeedPos(GD.mapno);// 浮草位置校正
			}

			this.setPosition(GD.duckweed[GD.duckweedno][1] + weedOffset[0], GD.duckweed[GD.duckweedno][2] + weedOffset[1]);

		}

		if( GD.inwater == false )GD.duckweedspeed = 0;

		int pos3[] =
		{
			getX(), getY()
		};

		// While pinned or poisoned the velocity is zeroed or halved before use, which changes m_vX
		// and m_vY themselves.
		if( mainstate == 4 )
		{
			m_vX = 0;
			m_vY = 0;
		}
		if( GD.poison )
		{// 中毒减速
			m_vX /= 2;
			m_vY /= 2;
		}

		// Velocities carry 8 fraction bits, so m_vX 512 moves 2 pixels; each axis is probed from
		// the current position.
		if( m_vX > 0 )pos3 = AdjustMove((byte)6, getX(), getY(), m_w, m_h, m_vX >> 8, false);
		else if( m_vX < 0 )pos3 = AdjustMove((byte)4, getX(), getY(), m_w, m_h, -m_vX >> 8, false);

		if( m_vY > 0 )pos3 = AdjustMove((byte)8, getX(), getY(), m_w, m_h, m_vY >> 8, false);
		else if( m_vY < 0 )pos3 = AdjustMove((byte)2, getX(), getY(), m_w, m_h, -m_vY >> 8, false);

		if( ((pos3[0] == getX()) && (pos3[1] == getY())) )changedir = true;
		else setPosition(pos3[0], pos3[1]);

		// The weed test uses the centre of the new box.
		byte duckweedno = GD.haveduckweed(pos3[0] + m_w / 2, pos3[1] + m_h / 2);// 浮草の中心位置

		// In room 0, reaching a weed boards it if abilities[3] is set. Without that ability the
		// waterlily script runs and the hero is put back where he started this frame. Anywhere
		// else inwater is cleared.
		if( (GD.roomno == 0) && (duckweedno != -1) )
		{
			if( GD.abilities[3] )
			{
				GD.duckweedno = duckweedno;
				GD.inwater = true;
			}
			else
			{// 一歩手前に停まる
				GScript.runScript(GRes.SCRIPT_WATERLILY);
				this.setPosition(pos1[0], pos1[1]);
			}
		}
		else
		{
			GD.inwater = false;
		}

		return;
	}

	/**
	 * Probes the two leading corners of a w by h box step pixels ahead. Both clear: full step. One
	 * blocked: the box slides 5 pixels away from the blocked corner if both corners are then
	 * clear. Both blocked: a third of the step is retried, so 7 becomes 2. Returns the new
	 * top-left, or the input when nothing fits.
	 */
	int[] AdjustMove(byte fc, int x, int y, int w, int h, int step, boolean duckweed)
	{// 衝突判定
		int result[] =
		{
			x, y
		};

		int left = x;
		int right = x + w;
		int top = y;
		int bottom = y + h;

		boolean altL = false;
		boolean altR = false;

		switch( fc )
		{
			case 2:
				altL = IsRoads(left, top - step, duckweed);

				altR = IsRoads(right, top - step, duckweed);

				if( altL && altR )
				{// 正常ケース
					result[1] = y - step;
				}
				else if( !altL && altR )
				{// 左侧受阻，右移后再判定
					int dx = 5;
					if( IsRoads(left + dx, top - step, duckweed) && IsRoads(right + dx, top - step, duckweed) )
					{
						result[0] += dx;
						result[1] = y - step;
					}
				}
				else if( altL && !altR )
				{// 右侧受阻，左移后再判定
					int dx = 5;
					if( IsRoads(left - dx, top - step, duckweed) && IsRoads(right - dx, top - step, duckweed) )
					{
						result[0] -= dx;
						result[1] = y - step;
					}
				}
				else
				{// 1/3の速度で再度判定
					step /= 3;
					if( IsRoads(left, top - step, duckweed) && IsRoads(right, top - step, duckweed) )
					{
						result[1] = y - step;
					}
				}
				break;
			case 8:
				altL = IsRoads(left, bottom + step, duckweed);

				altR = IsRoads(right, bottom + step, duckweed);

				if( altL && altR )
				{// 正常ケース
					result[1] = y + step;
				}
				else if( !altL && altR )
				{// 左侧受阻，右移后再判定
					int dx = 5;
					if( IsRoads(left + dx, bottom + step, duckweed) && IsRoads(right + dx, bottom + step, duckweed) )
					{
						result[0] += dx;
						result[1] = y + step;
					}
				}
				else if( altL && !altR )
				{// 右侧受阻，左移后再判定
					int dx = 5;
					if( IsRoads(left - dx, bottom + step, duckweed) && IsRoads(right - dx, bottom + step, duckweed) )
					{
						result[0] -= dx;
						result[1] = y + step;
					}
				}
				else
				{// 1/3の速度で再度判定
					step /= 3;
					if( IsRoads(left, bottom + step, duckweed) && IsRoads(right, bottom + step, duckweed) )
					{
						result[1] = y + step;
					}
				}
				break;
			case 4:
				altL = IsRoads(left - step, top, duckweed);

				altR = IsRoads(left - step, bottom, duckweed);

				if( altL && altR )
				{// 正常ケース
					result[0] = x - step;
				}
				else if( !altL && altR )
				{// 上方受阻，下移后再判定
					int dy = 5;
					if( IsRoads(left - step, top + dy, duckweed) && IsRoads(left - step, bottom + dy, duckweed) )
					{
						result[1] += dy;
						result[0] = x - step;
					}
				}
				else if( altL && !altR )
				{// 下方受阻，上移后再判定
					int dy = 5;
					if( IsRoads(left - step, top - dy, duckweed) && IsRoads(left - step, bottom - dy, duckweed) )
					{
						result[1] -= dy;
						result[0] = x - step;
					}
				}
				else
				{// 1/3の速度で再度判定
					step /= 3;
					if( IsRoads(left - step, top, duckweed) && IsRoads(left - step, bottom, duckweed) )
					{
						result[0] = x - step;
					}
				}
				break;
			case 6:
				altL = IsRoads(right + step, top, duckweed);

				altR = IsRoads(right + step, bottom, duckweed);

				if( altL && altR )
				{// 正常ケース
					result[0] = x + step;
				}
				else if( !altL && altR )
				{// 上方受阻，下移后再判定
					int dy = 5;
					if( IsRoads(right + step, top + dy, duckweed) && IsRoads(right + step, bottom + dy, duckweed) )
					{
						result[1] += dy;
						result[0] = x + step;
					}
				}
				else if( altL && !altR )
				{// 下方受阻，上移后再判定
					int dy = 5;
					if( IsRoads(right + step, top - dy, duckweed) && IsRoads(right + step, bottom - dy, duckweed) )
					{
						result[1] -= dy;
						result[0] = x + step;
					}
				}
				else
				{// 1/3の速度で再度判定
					step /= 3;
					if( IsRoads(right + step, top, duckweed) && IsRoads(right + step, bottom, duckweed) )
					{
						result[0] = x + step;
					}
				}
				break;
		}

		return result;
	}

	/**
	 * Direction away from the hero on the major axis (x when true) while closer than range on that
	 * axis: dx < 0 means the actor is left of the hero, giving 4, so dx -5 with range 11 gives 4.
	 * Beyond range it picks a random facing on a roll under 7, and otherwise keeps its own.
	 */
	byte getfarhdir( byte range, boolean major)
	{// 远离主人的方向
		byte result = 0;
		int dx = (m_posX - GD.m_hero.m_posX)>>8;
		int dy = (m_posY - GD.m_hero.m_posY)>>8;

		if( major )
		{
			if( Math.abs(dx) < range )
			{
				if( dx < 0 )result = 4;
				else result = 6;
			}
		}
		else
		{
			if( Math.abs(dy) < range )
			{
				if( dy < 0 )result = 2;
				else result = 8;
			}
		}
		if( result == 0 )
		{
			if( GE.rand(0, 9) < 7 )result = (byte)(2*(GE.rand(1, 4)));
			else result = this.faceto;
		}
		return result;
	}

	/**
	 * Direction toward the hero on the given axis when farther than range, so dx -20 with range 0
	 * gives 6. Within range it keeps its facing, except that a roll above 7 picks a random one.
	 */
	byte getNeardir( byte range, boolean major)
	{// 接近主人的方向
		byte result = 0;
		int dx = (m_posX - GD.m_hero.m_posX)>>8;
		int dy = (m_posY - GD.m_hero.m_posY)>>8;

		if( major )
		{
			if( dx < -range ) result = 6;
			if( dx > range ) result = 4;
		}
		else
		{
			if( dy < -range ) result = 8;
			if( dy > range ) result = 2;
		}
		if( result == 0 ) {
			if( GE.rand(0, 9) > 7 )result = (byte)(2*(GE.rand(1,4))); 
				else result = this.faceto;
		}
		return result;
	}

	/**
	 * Used while the hero attacks. An actor in front of his facing steps sideways if within range
	 * on the cross axis, and otherwise moves past him toward his back; actors behind him keep
	 * their facing. Example: hero facing 2, actor above and 40 pixels to the side, xrange 30,
	 * gives 8. A blocked actor that would keep its facing instead picks an approach on a random
	 * axis.
	 */
	byte getCircledir( int dx, int dy, int xrange, int yrange )
	{// 绕圈寻找主人
		byte result = this.faceto;
		if( GD.m_hero.faceto == 2 && dy < 0 )
		{
			if( Math.abs(dx) < xrange ) result = getfarhdir((byte)xrange, true);
			else result = 8;
		}
		else if( GD.m_hero.faceto == 4 && dx < 0 )
		{
			if( Math.abs(dy) < yrange ) result = getfarhdir((byte)yrange, false);
			else result = 6;
		}
		else if( GD.m_hero.faceto == 6 && dx > 0 )
		{
			if( Math.abs(dy) < yrange ) result = getfarhdir((byte)yrange, false);
			else result = 4;
		}
		else if( GD.m_hero.faceto == 8 && dy > 0 )
		{
			if( Math.abs(dx) < xrange ) result = getfarhdir((byte)xrange, true);
			else result = 2;
		}
		
		if( changedir && (changedir && result == this.faceto) )
		{
			result = getNeardir((byte)0, GE.rand(0, 1) == 0);
		}
		return result;
	}

	/**
	 * True when the actor is more than 15 pixels ahead of the hero along his facing and within 10
	 * pixels of that line; xx and yy are actor minus hero.
	 */
	boolean inHeroAttackDir(int xx, int yy)
	{
		if( GD.m_hero.faceto == 2 && yy < -15 && Math.abs(xx) < 10 )return true;
		else if( GD.m_hero.faceto == 4 && xx < -15 && Math.abs(yy) < 10 )return true;
		else if( GD.m_hero.faceto == 6 && xx > 15 && Math.abs(yy) < 10 )return true;
		else if( GD.m_hero.faceto == 8 && yy > 15 && Math.abs(xx) < 10 )return true;
		else return false;
	}

	/**
	 * Pursuit step for struck monsters, returning {faceto, speed}. Every 8th frame the actor moves
	 * onto the hero's line (his x when he faces up or down, else his y) with up to 2 pixels of
	 * jitter. Every 10th frame, when more than 16 away, it flees (roll under 4 with HP above 10)
	 * or approaches, at speed + 2. On other frames it alternates left and right at half speed, so
	 * 4 becomes 2.
	 */
	byte[] sobaction(byte speed)
	{// 一般小怪の追跡
		byte adirspeed[] =
		{
			this.faceto, speed
		};

		boolean faceX = true;

		if( GD.Flash % 8 == 0 )
		{
			switch( GD.m_hero.faceto )
			{
			case 2: 
			case 8:
				{
					int dx = GD.Flash % 3;
					this.setPosition(GD.m_hero.getX() + dx, getY());
					faceX = false;
					break;
				}
			case 4: 
			case 6:
				{
					int dy = GD.Flash % 3;
					this.setPosition(getX(), GD.m_hero.getY() + dy);
					break;
				}
			}
		}

		int maxrange = Math.max(Math.abs((m_posX - GD.m_hero.m_posX)>>8), Math.abs((m_posY - GD.m_hero.m_posY)>>8));
		
		int v = GE.rand(0, 9);
		if( GD.Flash % 10 == 0 && maxrange > 16 )
		{
			if( v < 4 && this.HP > 10 )
			{
				adirspeed[0] = getfarhdir((byte)50, (faceX) ? false:true);
				adirspeed[1] += 2;
			}
			else if( v < 8 )
			{
				adirspeed[0] = getNeardir((byte)0, faceX);
				adirspeed[1] += 2;
			}
		}
		else
		{
			if( adirspeed[0] != 4 && adirspeed[0] != 6 )adirspeed[0] = 4;
			else adirspeed[0] = (byte)(10 - adirspeed[0]);

			adirspeed[1] = (byte)((speed >> 1) + 0);
		}

		return adirspeed;
	}

	/**
	 * Overlap of a box placed at (x, y) with this actor's shadow box; a box with zero width or
	 * height counts as overlapping.
	 */
	boolean intersectShadow(int x, int y, byte box[])
	{
		if( box[2] == 0 || box[3] == 0 )
		{
			return true;
		}
		byte box2[] =
		{
			m_sx, m_sy, m_w, m_h
		};
		return GE.intersectTwoBox(x, y, box, this.getX(), this.getY(), box2);
	}
	
	/**
	 * New array holding the shadow box as {x offset, y offset, width, height}.
	 */
	byte[] getShadowBox()
	{// 影の矩形
		byte hitbox[] =
		{
			m_sx, m_sy, m_w, m_h
		};
		return hitbox;
	}

	/**
	 * Tallies a finished monster in GD.gbag by raw animation and action ids; three of the seven
	 * counters skip level-2 variants, and unmatched ids add nothing.
	 */
	void SobinBag(int animID, int actionalID, int weapon)
	{
		if( animID == 9 && actionalID == 2 )
		{
			GD.gbag[0]++;
		}
		else if( animID == 9 && actionalID == 3 )
		{
			GD.gbag[1]++;
		}
		else if( animID == 2 && actionalID == 9 )
		{
			GD.gbag[2]++;
		}
		else if( animID == 10 && weapon != 2 )
		{
			GD.gbag[3]++;
		}
		else if( animID == 11 && weapon != 2 )
		{
			GD.gbag[4]++;
		}
		else if( animID == 2 && actionalID == 8 )
		{
			GD.gbag[5]++;
		}
		else if( animID == 14 && weapon != 2 )
		{
			GD.gbag[6]++;
		}

	}

	/**
	 * Rebuilds the hero's look after a state or facing change. Hurt swaps to animation 11, action
	 * 2, and stops there; leaving that state restores ID_ZK. Each facing sets GD.hotx and GD.hoty
	 * and picks the attack, stand or walk action (lantern versions when carrying it with
	 * objects[0] == 1). setAction with true passes back through the override, which re-derives the
	 * state from the chosen action.
	 */
	void ChangeHeroState()
	{
		if( mainstate == 3 && this.m_animID != 11 )
		{
			this.m_animID = 11;
			this.m_anim = GD.m_anims[m_animID];
			this.setAction(2, false);
			return;
		}
		else if( mainstate != 3 && this.m_animID == 11 )
		{
			this.m_animID = GRes.ID_ZK;
			this.m_anim = GD.m_anims[m_animID];
		}

		switch( this.faceto )
		{
		case 2:
			{
				GD.hotx = 5;
				GD.hoty = -7;

				// Each attack replaces the attack actor with a new one on the attack box; facing
				// up puts it one layer below the hero, and other facings use 5. A substate-1
				// attack gets an action only while MP is left.
				if( mainstate == 2 )
				{
					setAction(GRes.ZK_U_BAG, true);

					byte hitbox[] = getAttBox();

					attack = new GActor(GRes.ID_ATT);
					attack.setPosition(this.getX() + hitbox[0], this.getY() + hitbox[1]);
					attack.drawlayer = (byte)(drawlayer - 1);

					if( substate == 0 ) attack.setAction(GRes.ATT_US_SOB, false);
					if( substate == 1 && MP > 0 )
					{
						if( weapon == 0 ) attack.setAction(GRes.ATT_U_FIRE1, false);
						else attack.setAction(GRes.ATT_U_WINE, false);
					}
				}
				else if( mainstate == 0 )
				{
					if( GD.carrylantern && GD.objects[0] == 1 ) setAction(GRes.ZK_U_LANSTAND, true);
					else setAction(GRes.ZK_U_STAND, true);
				}
				else
				{
					if( GD.carrylantern && GD.objects[0] == 1 ) setAction(GRes.ZK_U_LANWALK, true);
					else setAction(GRes.ZK_U_WALK, true);
				}
				break;
			}
		case 4:
			{
				GD.hotx = -4;
				GD.hoty = 2;
				if( mainstate == 2 )
				{
					this.setAction(GRes.ZK_L_BAG, true);

					byte hitbox[] = getAttBox();

					attack = new GActor(GRes.ID_ATT);
					attack.setPosition(this.getX() + hitbox[0], this.getY() + hitbox[1]);
					attack.drawlayer = 5;

					if( substate == 0 ) attack.setAction(GRes.ATT_LS_SOB, false);
					if( substate == 1 && MP > 0 )
					{
						if( weapon == 0 ) attack.setAction(GRes.ATT_L_FIRE1, false);
						else attack.setAction(GRes.ATT_L_WINE, false);
					}
				}
				else if( mainstate == 0 )
				{
					if( GD.carrylantern && GD.objects[0] == 1 ) setAction(GRes.ZK_L_LANSTAND, true);
					else setAction(GRes.ZK_L_STAND, true);
				}
				else
				{
					if( GD.carrylantern && GD.objects[0] == 1 ) setAction(GRes.ZK_L_LANWALK, true);
					else setAction(GRes.ZK_L_WALK, true);
				}
				break;
			}
		case 6:
			{
				GD.hotx = 15;
				GD.hoty = 2;
				if( mainstate == 2 )
				{
					this.setAction(GRes.ZK_R_BAG, true);

					byte hitbox[] = getAttBox();

					attack = new GActor(GRes.ID_ATT);
					attack.setPosition(this.getX() + hitbox[0], this.getY() + hitbox[1]);
					attack.drawlayer = 5;

					if( substate == 0 ) attack.setAction(GRes.ATT_RS_SOB, false);
					if( substate == 1 && MP > 0 )
					{
						if( weapon == 0 ) attack.setAction(GRes.ATT_R_FIRE1, false);
						else attack.setAction(GRes.ATT_R_WINE, false);
					}
				}
				else if( mainstate == 0 )
				{
					if( GD.carrylantern && GD.objects[0] == 1 ) setAction(GRes.ZK_R_LANSTAND, true);
					else setAction(GRes.ZK_R_STAND, true);
				}
				else
				{
					if( GD.carrylantern && GD.objects[0] == 1 ) setAction(GRes.ZK_R_LANWALK, true);
					else setAction(GRes.ZK_R_WALK, true);
				}
				break;
			}
		case 8:
			{
				GD.hotx = 5;
				GD.hoty = 8;
				if( mainstate == 2 )
				{
					this.setAction(GRes.ZK_D_BAG, true);

					byte hitbox[] = getAttBox();

					attack = new GActor(GRes.ID_ATT);
					attack.setPosition(this.getX() + hitbox[0], this.getY() + hitbox[1]);
					attack.drawlayer = 5;

					if( substate == 0 ) attack.setAction(GRes.ATT_DS_SOB, false);
					if( substate == 1 && MP > 0 )
					{
						if( weapon == 0 ) attack.setAction(GRes.ATT_D_FIRE1, false);
						else attack.setAction(GRes.ATT_D_WINE, false);
					}
				}
				else if( mainstate == 0 )
				{
					if( GD.carrylantern && GD.objects[0] == 1 ) setAction(GRes.ZK_D_LANSTAND, true);
					else setAction(GRes.ZK_D_STAND, true);
				}
				else
				{
					if( GD.carrylantern && GD.objects[0] == 1 ) setAction(GRes.ZK_D_LANWALK, true);
					else setAction(GRes.ZK_D_WALK, true);
				}
				break;
			}
		}

		// A substate-1 attack without MP drops its effect, so updateState returns the hero to
		// standing on the same frame.
		if( mainstate == 2 && substate == 1 && MP <= 0 )attack = null;
		if( mainstate == 4 )
		{
			m_vX = 0;
			m_vY = 0;
		}
		return;
	}

	/**
	 * Shows an icon for 10 ticks; writing expression directly, as most AI code does, sets no
	 * timeout.
	 */
	void setExpression(byte expression)
	{// 表情
		this.expression = expression;
		expressiontime = 10;
	}

	/**
	 * Places the minions in slots 1 to 4 that were not struck this tick on the ring from getplace,
	 * at every second point and rotated by i: for i = 3, slots 1 to 4 use points 3, 5, 7 and 1.
	 * Their speed is zeroed.
	 */
	void setSmallMasterPlace(int param, int i)
	{// 小怪围绕在周围
		for( byte j = 1; j <= 4; ++j )
		{
			if( GD.m_player[j] != null && GD.m_player[j].substate != 1 )
			{
				GD.m_player[j].speed = 0;

				int pos[] = getplace(param, (i + (j - 1) * 2) % 8);

				GD.m_player[j].setPosition(pos[0] - 8, pos[1] - 4);
			}
		}
	}

	/**
	 * Ring point i of 8 around this actor, pushed out by param: 0 below, 2 right, 4 above, 6 left,
	 * with the odd points diagonal at 2/3 of param. Example: with param 12, point 1 lies m_w + 8
	 * to the right and m_h + 9 below the position.
	 */
	int[] getplace(int param, int i)
	{// 小怪の傍による
		int result[] = new int[2];
		switch( i )// 八方向
		{
			case 0:
				{// 下
					result[0] = this.getX() + m_w / 2;
					result[1] = this.getY() + m_h + 2 + param;
					break;
				}
			case 1:
				{// 右下
					result[0] = this.getX() + m_w + (param * 2 / 3);
					result[1] = this.getY() + m_h + 1 + (param * 2 / 3);
					break;
				}
			case 2:
				{// 右
					result[0] = this.getX() + m_w + 1 + param;
					result[1] = this.getY() + m_h / 2;
					break;
				}
			case 3:
				{// 右上
					result[0] = this.getX() + m_w + (param * 2 / 3);
					result[1] = this.getY() - 1 - (param * 2 / 3);
					break;
				}
			case 4:
				{// 上
					result[0] = this.getX() + m_w / 2;
					result[1] = this.getY() - 2 - param;
					break;
				}
			case 5:
				{// 左上
					result[0] = this.getX() - 4 - (param * 2 / 3);
					result[1] = this.getY() - 4 - (param * 2 / 3);
					break;
				}
			case 6:
				{// 左
					result[0] = this.getX() - 4 - param;
					result[1] = this.getY() + m_h / 2;
					break;
				}
			case 7:
				{// 左下
					result[0] = this.getX() - 4 - (param * 2 / 3);
					result[1] = this.getY() + m_h + 1 + (param * 2 / 3);
					break;
				}

		}

		return result;
	}

	/**
	 * When flipped, the shadow offset becomes the current frame width minus m_w, so the box lines
	 * up with the right end of the mirrored frame.
	 */
	void setFlipX(boolean b)// override
	{
		super.setFlipX(b);
		if( b )m_sx = (byte)((m_anim.getframewidth(m_frameIndex) - m_w));
		else m_sx = 0;
	}
	
	/**
	 * Damage this actor takes from the hero's attack actor this tick; callers check that the
	 * attack actor exists. The actor must be alive, have py < 15 or its shadow under the attack
	 * box, and overlap the attack. Substate-0 attacks give xue and mark the actor struck; fire
	 * (weapon 0) gives dao; wine gives 1 and may faint an actor in state 0 or 1 on a roll below
	 * koro.
	 */
	byte HeroAttackme(int xue, int dao, int yang, int koro)
	{// 被主人攻击时的伤害
		int result = 0;
		if( this.HP > 0 && (this.py < 15 || this.intersectShadow(GD.m_hero.attack.getX(), GD.m_hero.attack.getY(), GD.m_hero.attack.getAttBox())) && this.intersectAttackBox(GD.m_hero.attack) )
		{
			if( GD.m_hero.substate == 0 )
			{
				result = xue;
				this.substate = 1;
			}
			else
			{
				if( GD.m_hero.weapon == 0 )
				{
					result = dao;
				}
				else if( GD.m_hero.weapon == 1 )
				{
					result = 1;
					if( GE.rand(0, 9) < koro && this.mainstate < 2 )
					{
						this.expression = 7;
						this.mainstate = 1;
					}
				}
			}
		}
		return (byte)result;
	}
	
	/**
	 * Adds damage to GD.hurtHeroHP, only with script control in scene 0. It adds x for body
	 * contact when noHurt is true and the actor has py < 5 or lies over the hero's collision box,
	 * and xy when its attack actor touches him. Any pending damage, from this actor or earlier
	 * ones, makes the hero flicker.
	 */
	void	Attackhero(boolean noHurt, int x, int xy )
	{// 攻击主人
		if( GScript.m_bControl && GD.sub_gameScene == 0 )
		{
			if( noHurt && (this.py < 5 || this.intersectShadow(GD.m_hero.getX(), GD.m_hero.getY(), GD.m_hero.getColBox())) && GD.m_hero.intersectAttackBox(this) )
			{
				GD.hurtHeroHP += x;
			}

			if( this.attack != null && GD.m_hero.intersectAttackBox(this.attack) )
			{
				GD.hurtHeroHP += xy;
			}

			if( GD.hurtHeroHP > 0 )
			{
				GD.m_hero.flicker = true;
			}
		}
	}
}
