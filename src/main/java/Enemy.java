/**
 * Drives one game character per instance. update() runs each frame: it advances the attached child
 * and target sprites, then splits on team. With team -1 the instance reads item counts and keys to
 * set moveMode, state and stance. beginAttack then picks an animation cell that spriteFrame
 * decodes back to the same pair, and pushPlayer moves the instance. Any other team either runs a
 * short scripted routine at level 1 or calls think(), a per-kind state machine driven by state,
 * stance, timer and counter, which moves through stepMove. Movement ends in slideOutOfWall, which
 * probes single points with canMoveTo and tileType; instances interact only through Game2 statics,
 * and damage to the hero is queued in Game2.pendingDamage for the team -1 update to subtract.
 */
public class Enemy extends Sprite
{
    /**
     * Selects the update path: -1 reads items and keys in update, and any other value runs the AI.
     * Team 0 also marks the kind-13 leader that refills and arranges Game2.minions, whose minions
     * are built with teams 1 to 4. setLevel, canMoveTo and tileType also treat team -1
     * differently.
     */
    byte team = -1;
    /**
     * Full hit points. The team constructor sets countdown to the same value and setLevel
     * multiplies it. Kinds 13 and 14 compare countdown against fractions of it, and draw passes
     * both values to GameUtil.drawEffect.
     */
    short maxHp;
    /**
     * On the team -1 path, stance 1 of state 2 needs energy above 0. In think, a stun from the
     * attack box sets it to 10, and each call in state 1 takes one off, so the stun lasts ten
     * think calls before state and effect return to 0.
     */
    short energy = 0;
    /**
     * Ranges 0 to 3 through setLevel. The AI reads it to raise attack chances and hit points, and
     * update gives defeats at 2 and up extra handling. At level 1, update runs the scripted
     * kind-12 and kind-5 routines instead of think.
     */
    byte level = 0;
    /**
     * Offset of the collision box from the position. stepMove, draw, overlapsHitbox and hitbox add
     * it. setMirrored sets offsetX so the box follows a flipped image; offsetY stays at its
     * default in this class.
     */
    byte offsetX, offsetY;
    /**
     * Collision box size, also used as the shadow size in draw. The team constructor picks it per
     * kind, setCell resizes kind 13 between leader and minion, and kinds 6 and 15 change width as
     * they swap shapes.
     */
    byte width, height;
    /**
     * Step count inside a multi-call attack state. Each branch sets it to 0 when it enters the
     * state and reads it to time the next phase.
     */
    byte counter;
    /**
     * Cooldown in think calls. Most AI branches take one off per call and start a new attack only
     * once it is 0 or below. On the team -1 path it is the stun or shake length set from outside
     * and counted down in update.
     */
    byte timer;
    /**
     * effect is the code GameUtil.drawEffect draws above the sprite: 1 on attack start, 2 on
     * damage, 7 with the state-1 stun; 0 skips the draw. A positive effectTimer counts down once
     * per update and clears effect when it reaches 0.
     */
    byte effect, effectTimer;
    /**
     * Height above the sprite where effects and the state-1 marker child are placed; set per kind,
     * and by setCell for kind 13.
     */
    byte hitOffset = 20;
    /**
     * Set by stepMove and pushPlayer when a move left the box exactly where it was. Attack states
     * use it to detect that a charge hit a wall, and chooseDirection turns toward the hero when it
     * is set.
     */
    boolean arrived;
    /**
     * Reused per kind: shake steps on the team -1 path, charge distance or start coordinate for
     * kind 11, minion spread distance for kind 13, split count for kind 14, and a flicker flag
     * that draw reads for kind 6.
     */
    int phaseCount = 0;
    /**
     * frame is the step size in pixels that the next think call hands to stepMove; think zeroes it
     * after stepping, so a branch that sets nothing stands still. state is the main state value.
     * In think, stance 1 means the hero hit this enemy during the current call.
     */
    byte frame, state, stance;
    /**
     * Sprite attached to this one: the kind-8 sprite held in state 2 by the team -1 instance, or a
     * projectile or attack sprite for the AI. update drops it once it is marked removed and
     * advances it otherwise; draw places it behind or in front by depth.
     */
    Sprite target;
    
    /**
     * Builds the team -1 instance. Unlike the team constructor it sets neither countdown nor
     * maxHp.
     */
    Enemy(int kind)
    {
        this.kind = kind;
        // The map is looked up by kind; code elsewhere that changes kind also reloads map so that
        // the two stay paired.
        this.map = Game2.maps[this.kind];
        team = -1;
        this.depth = 2;
        this.flags[ 4 ] = true;
        width = 11;
        height = 5;
    }
    
    /**
     * Builds an AI instance with defaults of 15 hit points and a 15 by 6 box, then applies
     * per-kind overrides; a kind without a case, such as 7, keeps the defaults.
     */
    Enemy(int kind, byte team)
    {
        this.kind = kind;
        map = Game2.maps[this.kind];
        this.depth = 2;
        this.team = team;
        // countdown holds current hit points and starts equal to maxHp; setLevel may scale both
        // later.
        this.countdown = 15; maxHp = 15;
        width = 15; height = 6;
        switch (kind)
        {
            case 2:
                countdown = 20; maxHp = 20;
                width = 16; height = 8;
                break;
            case 4:
                countdown = 600; maxHp = 600;
                width = 30; height = 12;
                break;
            case 5:
                width = 16; height = 8;
                level = 1;
                break;
            case 6:
                width = 15; height = 10;
                break;
            case 9:
                countdown = 15; maxHp = 15;
                width = 15; height = 8;
                hitOffset = 8;
                break;
            case 10:
                countdown = 50; maxHp = 50;
                hitOffset = 24;
                break;
            case 11:
                countdown = 60; maxHp = 60;
                hitOffset = 30;
                break;
            case 12:
                width = 12; height = 8;
                level = 1;
                this.depth = 2;
                break;
            case 14:
                countdown = 100; maxHp = 100;
                width = 12; height = 10;
                break;
            case 15:
                hitOffset = 19;
                width = 18; height = 8;
                break;
            case 16:
                width = 10; height = 8;
                this.yOffset = 25;
                break;
        }
    }
    
    /**
     * For kind 0 the chosen cell also rewrites moveMode and state through spriteFrame, so setting
     * a cell is how beginAttack commits a direction and a state. Example: index 11 gives direction
     * 6 and state 1.
     */
    void setCell(int index, boolean target)
    {                    
        super.setCell(index, target);
        if (kind == 0)
        {
            byte[] box = spriteFrame(kind, index);
            moveMode = box[0];
            state = box[1];
        }
        
        // Kind 13 cell 0 gets the larger box and effect height; cells 1 and up get the size used
        // by the minions think creates.
        if (this.kind == 13)
        {
            if (index >= 1)
            {
                width = 15; height = 8;
                hitOffset = 15;
            }
            else
            {
                width = 22; height = 11;
                hitOffset = 25;
            }
        }
    }
    
    /**
     * Accepts 0 to 3 for AI instances only. Levels 0 and 1 just store the value; from 2 the hit
     * points are multiplied by the level.
     */
    void setLevel(byte newLevel)
    {
        if (team == -1)
            return;
        
        if (newLevel > 3 || newLevel < 0)
            return;
        
        level = newLevel;
        if (level < 2)
            return;
        
        // Kind 15 and kind 6 cell 1 first reset to a base of 200, so at level 3 they end at 600
        // whatever the constructor gave.
        if (kind == 15 || (kind == 6 && cell == 1))
            { maxHp = 200; countdown = 200; }
        
        // Multiplies whatever maxHp holds now, so a second call at level 2 or above scales it
        // again. Example: kind 4 at level 2 goes from 600 to 1200, and countdown refills to match.
        maxHp *= level;
        countdown = maxHp;
    }
    
    /**
     * Decodes a team -1 cell index into {direction code, state}. Cells come in blocks of five per
     * direction, and the position inside the block gives the state. update compares this pair with
     * moveMode and state to decide whether beginAttack must pick a new cell.
     */
    byte[] spriteFrame(int kind, int index)
    {
        byte[] box = new byte[2];
        
        // Kind 11 is the state-3 form; reporting the current moveMode and state 3 keeps update
        // from resetting the cell while that state lasts.
        if (kind == 11)
        {
            box[0] = moveMode;
            box[1] = 3;
            return box;
        }
        
        // Blocks: cells 0-4 are direction 8, 5-9 direction 2, 10-14 direction 6, and 15 and up
        // direction 4.
        if (index <= 4)
            box[0] = 8;
        else if (index <= 9)
            box[0] = 2;
        else if (index <= 14)
            box[0] = 6;
        else
            box[0] = 4;
        
        // Inside a block, offsets 0 and 2 are state 0, offsets 1 and 3 are state 1, and offset 4
        // is state 2. Example: index 9 gives direction 2 and state 2, the cell beginAttack sets
        // for a direction-2 hold.
        switch ((byte)(index % 5))
        {
            case 0:
                box[1] = 0;
                break;
            case 1:
                box[1] = 1;
                break;
            case 2:
                box[1] = 0;
                break;
            case 3:
                box[1] = 1;
                break;
            case 4:
                box[1] = 2;
                break;
        }
        
        // State 4 has no cell of its own; reporting 4 keeps the kind-0 sync in setCell from
        // overwriting it and keeps update from resetting the cell on every call.
        if (state == 4)
            box[1] = 4;
        
        return box;
    }

    /**
     * Kind 0 draws nothing while Game2.inMenu is set; other kinds first paint a rounded shadow
     * over their collision box.
     */
    public void draw(int x, int y)
    {
        if (kind == 0)
        {
            if (Game2.inMenu)
                return;
        }
        else
        {
            // shadow under the sprite
            GameUtil.graphics.setClip(Game2.cameraX + getX() + offsetX, Game2.cameraY + getY() + offsetY, width, height);
            GameUtil.graphics.setColor(0x533017);
            GameUtil.graphics.fillRoundRect(Game2.cameraX + getX() + offsetX, Game2.cameraY + getY() + offsetY, width, height, height, height);
        }
        
        // A target with a lower depth is drawn first, behind this sprite. One with a depth from
        // this depth up to 4 is drawn after it, and depth 5 or higher is left out here.
        if (target != null && target.depth < depth)
            target.draw(x, y + yOffset);
        // The body is skipped on every third frame for a level-2 kind 14, and for kind 6 cell 1 at
        // level 2 whenever phaseCount is 1, which gives a flicker.
        if ((kind != 14 || level != 2 || Game2.frameCounter % 3 != 0) && !(kind == 6 && cell == 1 && level == 2 && phaseCount == 1))
        super.draw(x, y + yOffset);
        // The effect is raised by yOffset and hitOffset and gets the current and full hit points.
        if (effect != 0)
            GameUtil.drawEffect(getX(), getY() - yOffset - hitOffset, effect, countdown, maxHp);
        if (target != null && target.depth >= depth && target.depth < 5)
            target.draw(x, y + yOffset);
    }
    
    /**
     * Per-frame step. It advances attached sprites, counts down the effect, then runs either the
     * team -1 input path or the AI path, and finally sets the current cell again when its
     * animation has finished.
     */
    public void update()
    {    
        boolean stopped = false;
        // stopped is passed to the attached sprites' advance and is true only for team -1.
        if (team == -1)
            stopped = true;
        
        // Attached sprites are cleared here once marked removed, so code that waits for target ==
        // null sees a finished projectile on the next update.
        if (child != null)
        {
            if (child.removed)
                child = null;
            else
                child.advance(stopped);
        }
        if (target != null)
        {
            if (target.removed)
                target = null;
            else
                target.advance(stopped);
        }
        
        // flags[2] halts everything after the attached sprites have been advanced, including the
        // effect countdown.
        if (flags[2])
            return;

        if (effectTimer > 0)
        {
            effectTimer--;
            if (effectTimer <= 0)
                effect = 0;
        }

        // Team -1 path. box holds the direction and state encoded by the current cell, taken
        // before the state logic below changes anything.
        if (team == -1)
        {
            byte[] box = spriteFrame(kind, cell);
            
            // While Game2.stunned is set, the timer drains and one hit point is lost on every
            // tenth tick. Example: timer 30 takes one point at 30, 20 and 10, then clears the stun
            // once it reaches 0.
            if (Game2.stunned && timer > 0)
            {
                if (timer % 10 == 0)
                    countdown--;

                timer--;
                if (timer <= 0)
                    Game2.stunned = false;
            }
        
            // States: 0 idle, 1 moving, 2 holding with a stance, 3 a timed shake, and 4 a state
            // that nothing in this branch leaves.
            switch (state)
            {
                case 0:
                case 1:
                    // The first positive count among codes 6, 4, 8 and 2 becomes moveMode, so when
                    // several are present the order here decides. Nothing changes unless
                    // ScriptRunner.updateRunning is set.
                    if (GameUtil.countItem((byte)6) >= 1 && ScriptRunner.updateRunning)
                    {
                        moveMode = 6; state = 1;
                    }
                    else if (GameUtil.countItem((byte)4) >= 1 && ScriptRunner.updateRunning)
                    {
                        moveMode = 4; state = 1;
                    }
                    else if (GameUtil.countItem((byte)8) >= 1 && ScriptRunner.updateRunning)
                    {
                        moveMode = 8; state = 1; 
                    }
                    else if (GameUtil.countItem((byte)2) >= 1 && ScriptRunner.updateRunning)
                    {
                        moveMode = 2; state = 1; 
                    }
                    else if (GameUtil.countItem((byte)5) == 1 && Game2.keyDown[ 0 ] && ScriptRunner.updateRunning
                             && effect != 6)
                    {
                        state = 2;
                        stance = 0;
                    }
                    else if (GameUtil.countItem((byte)0) == 1 && 
                             (Game2.keyDown[ 1 ] || Game2.keyDown[ 2 ]) && ScriptRunner.updateRunning)
                    {
                        state = 2;
                        stance = 1;
                    }
                    else
                        state = 0;
                    
                    break;
                // While holding, movement deltas are zeroed so pushPlayer does not walk.
                case 2:
                    deltaX = 0;
                    deltaY = 0;
                    
                    if (stance != 1)
                    {
                        // Switching to stance 1 needs energy above 0, and dropping to 0 ends
                        // state 2 from stance 1.
                        if (GameUtil.countItem((byte)0) == 1 && 
                            (Game2.keyDown[ 1 ] || Game2.keyDown[ 2 ]) && energy > 0
                            && ScriptRunner.updateRunning)
                            stance = 1;
                    }
                    else if (stance != 0)
                    {
                        if (GameUtil.countItem((byte)5) == 1 && 
                            Game2.keyDown[ 0 ] && ScriptRunner.updateRunning)
                            stance = 0;
                        
                        // Running out of energy drops the hold; the next update then clears the
                        // target because state is no longer 2.
                        if (energy <= 0)
                            state = 0;
                    }
                    
                    // Stance 3 stays in state 2 only while its child is a kind-8 sprite, the kind
                    // that defeated enemies hand to Game2.hero.
                    if (stance == 3 && (child == null || child.kind != 8))
                    {
                        state = 0;
                        stance = 0;
                    }
                    
                    break;
                // Shake: the timer counts down first, then six calls move 4 pixels left at even
                // phaseCount and right at odd, three each, ending where it started.
                case 3:
                    if (timer > 0)
                    {
                        timer--;
                        if (timer <= 0)
                            phaseCount = 6;
                    }
                        
                    else if (phaseCount > 0)
                    {
                        // shake left and right
                        if (phaseCount % 2 == 0)
                            setPosition(getX() - 4, getY());
                        else
                            setPosition(getX() + 4, getY());
                        
                        phaseCount--;
                    }
                    else
                        state = 0;
                    
                    break;
                // State 4 only turns to follow the item codes; the state itself is not changed
                // here.
                case 4:
                    if (GameUtil.countItem((byte)6) >= 1 && ScriptRunner.updateRunning)
                        moveMode = 6;
                    else if (GameUtil.countItem((byte)4) >= 1 && ScriptRunner.updateRunning)
                        moveMode = 4;
                    else if (GameUtil.countItem((byte)8) >= 1 && ScriptRunner.updateRunning)
                        moveMode = 8;
                    else if (GameUtil.countItem((byte)2) >= 1 && ScriptRunner.updateRunning)
                        moveMode = 2;
                    break;
            }

            // When the cell no longer encodes the current moveMode and state, beginAttack picks a
            // matching one, and for kind 0 setCell writes the pair back.
            boolean reset = false;
            if (box[0] != moveMode)
                reset = true;
            if (box[1] != state)
                reset = true;
            if (reset)
                beginAttack();

            // A target lives only in state 2. Without one, state 2 ends unless stance is 3, which
            // also covers beginAttack dropping the hold for lack of energy.
            if (state != 2 && target != null)
                target = null;
            if (state == 2 && target == null && stance != 3)
                state = 0;

            // Publishes this instance's attack box from the alternate frame data, relative to its
            // position, once ScriptRunner.variables[0] is above 4 and it is not holding.
            if (Game2.attackActive && state != 2 && 
                ScriptRunner.variables[ 0 ] > 4 && !Game2.inMenu)
            {
                byte[] box1 = getAltFrameData();
                Game2.attackBox[ 0 ] = (short)(box1[ 0 ] + getX());
                Game2.attackBox[ 1 ] = (short)(box1[ 1 ] + getY());
                Game2.attackBox[ 2 ] = (short)(box1[ 2 ]);
                Game2.attackBox[ 3 ] = (short)(box1[ 3 ]);
            }
            // While holding, a fixed 54 by 54 box starting 15 pixels left of and 35 above the
            // position replaces it, once variables[0] reaches 5.
            if (target != null)
            {
                if (Game2.attackActive && ScriptRunner.variables[ 0 ] >= 5)
                {
                    byte[] box1 = new byte[]{ -15, -35, 54, 54 };
                    Game2.attackBox[ 0 ] = (short)(box1[ 0 ] + getX());
                    Game2.attackBox[ 1 ] = (short)(box1[ 1 ] + getY());
                    Game2.attackBox[ 2 ] = (short)(box1[ 2 ]);
                    Game2.attackBox[ 3 ] = (short)(box1[ 3 ]);
                }

            // Keeps the held sprite's cell in step with stance and direction. A cell above 7
            // belongs to stance 1, so in stance 0 this resets it to the stance-0 cell for the
            // facing: facing 2 puts it one depth below this one, other facings at depth 5.
            if (stance == 0 && target.cell > 7)
            {
                switch (moveMode)
                {
                    case 2:
                        target.setCell(5, false);
                        target.depth = (byte)(depth - 1);
                        break;
                    case 4:
                        target.setCell(1, false);
                        target.depth = 5;
                        break;
                    case 6:
                        target.setCell(3, false);
                        target.depth = 5;
                        break;
                    case 8:
                        target.setCell(7, false);
                        target.depth = 5;
                        break;
                }
            }
            // Cells below 12 belong to stance 0, so switching to stance 1 picks 12, 16, 18 or 14
            // at level 0 and 23, 22, 20 or 21 from level 1, for directions 2, 4, 6 and 8.
            if (stance == 1 && target.cell < 12)
            {
                if (level == 0)
                {
                    switch (moveMode)
                    {
                        case 2:
                            target.setCell(12, false);
                            target.depth = (byte)(depth - 1);
                            break;
                        case 4:
                            target.setCell(16, false);
                            target.depth = 5;
                            break;
                        case 6:
                            target.setCell(18, false);
                            target.depth = 5;
                            break;
                        case 8:
                            target.setCell(14, false);
                            target.depth = 5;
                            break;
                    }
                }
                else if (level >= 1)
                {
                    switch (moveMode)
                    {
                        case 2:
                            target.setCell(23, false);
                            target.depth = (byte)(depth - 1);
                            break;
                        case 4:
                            target.setCell(22, false);
                            target.depth = 5;
                            break;
                        case 6:
                            target.setCell(20, false);
                            target.depth = 5;
                            break;
                        case 8:
                            target.setCell(21, false);
                            target.depth = 5;
                            break;
                    }
                }
            }
            
            // flags[4] on the held sprite is set only for cells 12 to 19, a range that covers the
            // level-0 stance-1 cells.
            if (target.cell >= 12 && target.cell <= 19)
                { this.target.flags[ 4 ] = true; }
            else
                { this.target.flags[ 4 ] = false; }
            }

            // box still holds the old cell's direction, so on the update where moveMode changes,
            // pushPlayer and Game2.tickHero wait one update.
            if (box[0] == moveMode)
            {
                pushPlayer();
                Game2.tickHero();
            }
            
            // The held sprite follows this one at the alternate frame offset, lifted by yOffset.
            if (target != null)
            {
                byte[] box1 = getAltFrameData();
                target.setPosition(getX() + box1[0], getY() - yOffset + box1[1]);
            }
            
            // Applies queued damage once per update outside hit stop and then clears the queue;
            // yOffset 5 gives a hit bob for that update.
            if (Game2.pendingDamage > 0 && Game2.hitStop == 0)
            {
                // Doubling goes through a byte cast, so a result above 127 wraps negative and is
                // then raised to the floor of 1. Example: 70 doubles to 140, which casts to -116.
                if (state == 3) // doubles damage
                    Game2.pendingDamage = (short) (byte)(Game2.pendingDamage * 2);
                // Defense above 20 removes one point per 5. Example: pending 6 with heroDefense 35
                // loses 3 and deals 3; each hit deals at least 1.
                Game2.pendingDamage -= (Game2.heroDefense - 20) / 5;
                if (Game2.pendingDamage < 1)
                    Game2.pendingDamage = 1;
                countdown -= Game2.pendingDamage;
                System.out.println("hero.hp==" + Game2.hero.countdown);
                Game2.pendingDamage = 0;
                yOffset = 5;
            }
            else
                yOffset = 0;
        }
        else
        {
            // Level-1 AI instances do not call think; they run one of the scripted routines below.
            if (level == 1)
            {
                // Kind 12 in state 1 follows the hero 5 pixels per call and starts its script slot
                // when it falls more than 40 pixels behind on either axis, at most once per 10
                // script updates.
                if (kind == 12)
                {
                    if (state == 1)
                    {
                        if (ScriptRunner.updateRunning && triggerDelay > 0)
                            triggerDelay--;

                        // xPos and yPos are fixed point with 8 fractional bits, so the shift gives
                        // pixels.
                        if (((Math.abs(this.xPos - Game2.hero.xPos) >> 8 > 40) ||
                             (Math.abs(this.yPos - Game2.hero.yPos) >> 8 > 40)) && 
                            Game2.hitStop == 0 && ScriptRunner.updateRunning && triggerDelay == 0)
                        {
                            ScriptRunner.startScript(slot);
                            triggerDelay = 10;
                        }
                        // Closes the larger gap first: the y axis while more than 5 pixels off,
                        // then x; within 5 on both, offset 0 means no move.
                        byte prevDir = this.moveMode;
                        int offset = 5;
                        if (Math.abs(getY() - Game2.hero.getY()) > 5)
                            this.moveMode = this.pickDirectionAway((byte)5, false);
                        else if (Math.abs(getX() - Game2.hero.getX()) > 5)
                            this.moveMode = this.pickDirectionAway((byte)5, true);
                        else
                            offset = 0;
                        this.stepMove(this.moveMode, (byte)offset);

                        // Cells 0 to 3 show directions 8, 4, 2 and 6. The cell is replaced only
                        // when the direction changed this call or the shown cell differs, so an
                        // unchanged walk keeps its animation running.
                        byte actionDir = this.moveMode;
                        switch (cell)
                        {
                            case 0:
                                actionDir = 8;
                                break;
                            case 1:
                                actionDir = 4;
                                break;
                            case 2:
                                actionDir = 2;
                                break;
                            case 3:
                                actionDir = 6;
                                break;
                        }
                        
                        if (this.moveMode == prevDir && this.moveMode == actionDir)
                            ;
                        else
                        {
                            switch (this.moveMode)
                            {
                                case 2:
                                    this.setCell(2, false);
                                    break;
                                case 4:
                                    this.setCell(1, false);
                                    break;
                                case 6:
                                    this.setCell(3, false);
                                    break;
                                case 8:
                                    this.setCell(0, false);
                                    break;
                            }
                        }
                    }
                    // In tile mode 1 and before variables[0] reaches 5, this instance publishes
                    // Game2.attackBox from its alternate frame data.
                    if (Game2.attackActive && Game2.tileMode == 1 && 
                        ScriptRunner.variables[ 0 ] < 5)
                    {
                        byte[] box = getAltFrameData();
                        Game2.attackBox[ 0 ] = (short)(box[ 0 ] + getX());
                        Game2.attackBox[ 1 ] = (short)(box[ 1 ] + getY());
                        Game2.attackBox[ 2 ] = (short)(box[ 2 ]);
                        Game2.attackBox[ 3 ] = (short)(box[ 3 ]);
                    }
                }
                else
                {
                    // Kind 6 cells 1 and 2 do nothing at level 1.
                    if ((kind == 6 && cell == 1) || (kind == 6 && cell == 2))
                    {
                    }
                    else
                    {
                        // Kind 5 cell 0 becomes active once variables[0] reaches 9: touching the
                        // hero starts its script slot, rate-limited by triggerDelay, or sets
                        // effect 7 while an attack is active.
                        if (kind == 5 && cell == 0 && ScriptRunner.variables[ 0 ] >= 9)
                        {
                            if (ScriptRunner.updateRunning && triggerDelay > 0)
                                triggerDelay--;

                            if (Game2.hitStop == 0 && ScriptRunner.updateRunning)
                            {
                                if (touches(Game2.hero) && triggerDelay == 0)
                                {
                                    if (!Game2.attackActive)
                                    {
                                        ScriptRunner.startScript(slot);
                                        triggerDelay = 10;
                                    }
                                    else
                                    {
                                        effect = 7;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                // Defeat: hit points at 0 or below remove the enemy only when the hero, in stance
                // 0 and state 2, has its target on it; until then think keeps running.
                if (countdown <= 0)
                {
                    yOffset = 0;
                    if (Game2.hero.stance == 0 && Game2.hero.state == 2 && 
                        collidesWith(Game2.hero.target))
                    {
                        // Level 2 and up also ends the hero's hold and then runs a per-kind script
                        // or raises ScriptRunner.variables[0].
                        countKill(kind, cell, level);
                        if (level >= 2)
                        {
                            Game2.hero.state = 0;
                            Game2.hero.target = null;
                            Game2.hero.child = null;
                        
                            // Kinds 10 and 11 return without being marked removed, so their script
                            // decides what follows; the script starts only outside hit stop with
                            // updates running.
                            if (kind == 10 || kind == 11)
                            {
                                if (Game2.hitStop == 0 && ScriptRunner.updateRunning)
                                {
                                        ScriptRunner.startScript(slot);
                                        Game2.hero.state = 0;
                                }
                            
                                return;
                            }
                            else if (kind == 2 && (cell == 6 || cell == 8))
                            {
                                ScriptRunner.variables[ 0 ]++;
                            }
                            else if ((kind == 6 && cell == 0) || 
                                     (kind == 13 && cell == 0))
                            {
                                ScriptRunner.variables[ 0 ]++;
                                ScriptRunner.startScript(slot);
                            }
                            else if ((kind == 6 && cell == 1) || (kind == 15))
                            {
                                ScriptRunner.startScript(slot);
                                for (int i = 0;i < Game2.minions.length; i++)
                                    Game2.minions[i] = null;
                            }
                            else if (kind == 4)
                            {
                                ScriptRunner.startScript(slot);
                                for (int i = 0;i < Game2.minions.length; i++)
                                    Game2.minions[i] = null;
                            }
                            else if (kind == 14)
                                ScriptRunner.startScript(slot);
                        }
                        
                        // A new kind-8 child is handed to the hero unless it already has a child
                        // of another kind. Its cell follows the hero's facing, and it sits one
                        // depth behind the hero when facing 2 and one in front otherwise.
                        removed = true;
                        if (Game2.hero.child == null || Game2.hero.child.kind == 8)
                        {
                        Game2.hero.child = new Sprite(8);
                        Game2.hero.child.setPosition(getX(), getY());
                        Game2.hero.child.depth = (byte)(Game2.hero.depth + 1);
                        switch (Game2.hero.moveMode)
                        {
                            case 2:
                                Game2.hero.child.setCell(11, false);
                                Game2.hero.child.depth = (byte)(Game2.hero.depth - 1);
                                break;
                            case 4:
                                Game2.hero.child.setCell(9, false);
                                break;
                            case 6:
                                Game2.hero.child.setCell(8, false);
                                break;
                            case 8:
                                Game2.hero.child.setCell(10, false);
                                break;
                        }
                        }
                        return;
                    }
                }
                // Normal AI step for levels other than 1, also while defeated but not yet taken.
                think();
            }
        }
        
        // A finished animation is set again with the second argument true; kind 7 is excluded.
        if (finished && kind != 7)
            setCell(cell, true);
    }
    
    /**
     * AI step called once per update. It first moves by the frame step chosen on the previous
     * call, then handles a stun from the hero's attack box and the state-1 marker, and finally
     * runs the branch for this kind, which sets the next step and queues damage in both
     * directions.
     */
    protected void think()
    {
        // Movement lags a call, since frame was chosen by the previous think; paused scripts or
        // flags[3] freeze it.
        if (ScriptRunner.updateRunning && !flags[ 3 ])
        {
            stepMove(moveMode, frame);
            
            // A moving enemy at level 2 or higher switches Game2 into mode 4 through setHeroMode
            // when it is not there yet.
            if (level >= 2 && Game2.mode != 4)
                Game2.setHeroMode(4, 0);
        }
        
        frame = 0;
        // noHurt true lets applyHeroBonus hurt the hero on body contact; branches clear it on a
        // hit call, during the kind-14 grab, and for kind 10 in hit stop.
        boolean noHurt = true;
        
        // stunned when caught in the hero's attack box
        if (Game2.attackActive && 
            (Game2.hero.state != 2 || Game2.heroFlags[ 0 ] == 0) && Game2.attackBox[2] != 0)
        {
            // The attack box shrinks toward its centre as the frame counter cycles through 8.
            // Example: frame counter 11 gives 3, so a box 54 wide starts 3 pixels further in and
            // is 48 wide.
            int hx = Game2.attackBox[ 0 ] + (Game2.frameCounter % 8);
            int hy = Game2.attackBox[ 1 ] + (Game2.frameCounter % 8);
            byte[] box3 = new byte[]{ 0, 0, 
                                       (byte)(Game2.attackBox[ 2 ] - ((Game2.frameCounter % 8) * 2)),
                                       (byte)(Game2.attackBox[ 3 ] - ((Game2.frameCounter % 8) * 2)) };
            // Only enemies with state below 2 and yOffset below 15 are stunned. energy 10 sets
            // how long the stun lasts.
            if (state < 2 && 
                GameUtil.boxesOverlap(hx, hy, box3, this.getX(), this.getY(), hitbox())
            && yOffset < 15)
            {
                effect = 7; state = 1; energy = 10;
            }
        }
        
        // Stunned: a kind-7 cell-3 marker child is kept above the head, reusing the existing one
        // if present.
        if (this.state == 1)
        {
            if (this.child != null && this.child.kind == 7 && this.child.cell == 3)
                this.child.setPosition(this.getX(), this.getY() - this.yOffset - this.hitOffset);
            else
            {
                this.child = new Sprite(7);
                this.child.setCell(3, false);
                this.child.depth = (byte)(this.depth + 1);
                this.child.setPosition(this.getX(), this.getY() - this.yOffset - this.hitOffset);
            }
            
            // Counts the stun down; energy 10 lasts ten calls.
            if (this.energy > 0)
            {
                this.energy--;
                if (this.energy <= 0)
                {
                    this.state = 0;
                    this.effect = 0;
                }
            }
        }
        else
        {
            // Leaving state 1 drops the marker but leaves other children alone.
            if (this.child != null && this.child.kind == 7 && this.child.cell == 3)
                this.child = null;
        }
        
        // Cleared each call; checkContact in the branch below sets it to 1 when the hero hits in
        // stance 0, so the stance-1 branches are hit reactions.
        this.stance = 0;
    
        // Kind 9, and kind 13 with a team other than 0 once variables[0] reaches 20: an enemy that
        // jumps at the hero when lined up.
        if (kind == 9 || (ScriptRunner.variables[ 0 ] >= 20 && team != 0 && kind == 13))
        {
            // checkContact reads the hero's target, so it runs only when one exists.
            byte damage = 0;
            if (Game2.hero.target != null)
                damage = checkContact(1, 2, 1, 5);
            
            if (timer > 0)
                timer--;
            
            // Jump arc: three calls up 5 each to yOffset 15, then down 5 each. Landing resets
            // state and counter and sets a 20-call cooldown; frame 6 makes each step 6 pixels.
            if (this.state == 2)
            {
                // jump up and come back down
                frame = 6;
                counter++;

                if (counter <= 3)
                    yOffset += 5;
                else
                {
                    yOffset -= 5;
                    if (yOffset <= 0)
                    {
                        yOffset = 0;
                        state = 0;
                        counter = 0;
                        timer = 20;
                    }
                }
            }
            else if (stance == 0)
            {
                effect = 0;
                int dx = this.getX() - Game2.hero.getX();
                int dy = this.getY() - Game2.hero.getY();

                // Within 64 pixels, with the cooldown over and the hero within 11 pixels on one
                // axis, a roll below chance (10, halved when stunned) starts a jump.
                // pickDirectionAway with threshold 0 returns the code that closes the gap on the
                // given axis; a hero holding a target makes it keep out of its path instead.
                if (Math.abs(dx) < 64 && Math.abs(dy) < 64)
                {   
                    int chance = 10;
                    
                    if (state == 1)
                        chance /= 2;
                    
                    if (timer == 0 && GameUtil.randomInt(0, 100) < chance && 
                        (Math.abs(dx) < 11 || Math.abs(dy) < 11))
                    {
                        state = 2;
                        counter = 0;
                        effect = 1;

                        // Lined up on both axes, the axis follows the hero's facing: a hero facing
                        // 2 or 8 makes it jump along x.
                        if (Math.abs(dy) < 11 && Math.abs(dx) < 11)
                        {
                        if (Game2.hero.moveMode == 2 || Game2.hero.moveMode == 8)
                            moveMode = pickDirectionAway((byte)0, true);
                        else
                            moveMode = pickDirectionAway((byte)0, false);
                        }
                        else if (Math.abs(dy) < 11)
                            moveMode = pickDirectionAway((byte)0, true);
                        else 
                            moveMode = pickDirectionAway((byte)0, false);
                    }
                    else if (Game2.hero.target != null)
                        moveMode = chooseDirection(dx, dy, 15, 15);
                    else
                        moveMode = pickDirectionTo((byte)11, GameUtil.randomInt(0, 1) == 0);
                }
                else if (GameUtil.randomInt(0, 9) > 7)
                    moveMode = (byte)(GameUtil.randomInt(1, 4) * 2);   

                // Walk step 4 for the next call.
                frame = 4;
            }
            else if (stance == 1)
            {
                // A hit this call stops contact damage. On every tenth frame a roll below 3 jumps;
                // otherwise chooseRandomMove picks the move.
                noHurt = false;
                
                if (Game2.frameCounter % 10 == 0 && GameUtil.randomInt(0, 100) < 3)
                {
                    state = 2;
                    counter = 0;
                }
                else
                {
                    byte[] d = chooseRandomMove((byte)4);
                    moveMode = d[0];
                    frame = d[1];
                }
            }
            
            // Stunned: steps drop to a third (4 to 1, 6 to 2) and any lift settles 2 per call.
            if (state == 1)
            {
                frame /= 3;
                if (this.yOffset > 2)
                    this.yOffset -= 2;
            }
            
            // Body contact queues 1 point on the hero; this kind has no damaging target.
            applyHeroBonus(noHurt, 1, 0);
            
            // Hero power above 20 adds one point per 5. Example: kill value 2 with heroPower 32
            // deals 4. Kind 9 then shows its hurt cell (1 to 3, 0 to 2) and goes back on a call
            // without damage.
            if (damage > 0)
            {
                damage = (byte)(damage + ((Game2.heroPower - 20) / 5));
                countdown -= damage;
                effect = 2;
                if (kind == 9)
                {
                    if (cell == 1)
                        setCell(3, false);
                    if (cell == 0)
                        setCell(2, false);
                }
                else if (cell == 1)
                    setCell(2, false);
            }
            else if (kind == 9)
            {
                if (cell == 3)
                    setCell(1, false);
                if (cell == 2)
                    setCell(0, false);
            }
            else if (cell == 2)
                setCell(1, false);
        }
        else if (kind == 2 && (cell == 6 || cell == 8))
        {
            // Kind 2 cells 6 and 8, a bigger jumper. At level 2 before variables[0] reaches 13, a
            // level-1 hero touching it with its target in a non-zero stance sets variables[0] to
            // 12 instead of dealing damage.
            byte damage = 0;
            if (Game2.hero.target != null)
            {
                if (level == 2 && ScriptRunner.variables[ 0 ] < 13 && Game2.hero.stance != 0 &&
                    Game2.hero.level == 1 && countdown > 0 &&
                    (yOffset < 15 || overlapsHitbox(Game2.hero.target.getX(), Game2.hero.target.getY(), Game2.hero.target.getAltFrameData())) &&
                    touches(Game2.hero.target))
                    ScriptRunner.variables[ 0 ] = 12;
                else
                    damage = checkContact(1, 2, 1, 5);
            }
            
            // Until variables[0] reaches 13, a level-2 instance does nothing else, and with frame
            // left at 0 it does not move on the next call.
            if (level == 2 && ScriptRunner.variables[ 0 ] < 13)
                return;
            
            if (timer > 0)
                timer--;
            
            if (this.state == 2)
            {
                frame = 6;
                counter++;

                // Higher arc: four calls up 8 to 32, then down 10 per call (22, 12, 2, then
                // clamped to 0).
                if (counter <= 4)
                    yOffset += 8;
                else
                {
                    yOffset -= 10;
                    if (yOffset <= 0)
                    {
                        yOffset = 0;
                        state = 0;
                        counter = 0;
                        timer = 30;
                        // On landing it takes the hero's depth and drops a kind-7 cell-2 sprite as
                        // its target at the landing spot; while that target lives, its walk step
                        // is zeroed below.
                        depth = Game2.hero.depth;
                        
                        target = new Sprite(7);
                        target.setCell(2, false);
                        target.setPosition(getX(), getY());
                    }
                }
            }
            else if (stance == 0)
            {
                effect = 0;
                int dx = this.getX() - Game2.hero.getX();
                int dy = this.getY() - Game2.hero.getY();

                if (Math.abs(dx) < 64 && Math.abs(dy) < 64)
                {   
                    // Chance 40, or 50 at level 2, halved when stunned; the lined-up distance here
                    // is 15.
                    int chance = 40;
                    
                    if (level == 2)
                        chance = 50;
                    
                    if (state == 1)
                        chance /= 2;
                    
                    if (timer == 0 && GameUtil.randomInt(0, 100) < chance && 
                        (Math.abs(dx) < 15 || Math.abs(dy) < 15))
                    {
                        state = 2;
                        counter = 0;
                        effect = 1;

                        if (Math.abs(dy) < 15 && Math.abs(dx) < 15)
                        {
                        if (Game2.hero.moveMode == 2 || Game2.hero.moveMode == 8)
                            moveMode = pickDirectionAway((byte)0, true);
                        else
                            moveMode = pickDirectionAway((byte)0, false);
                        }
                        else if (Math.abs(dy) < 15)
                            moveMode = pickDirectionAway((byte)0, true);
                        else 
                            moveMode = pickDirectionAway((byte)0, false);
                    }
                    else if (Game2.hero.target != null)
                        moveMode = chooseDirection(dx, dy, 15, 15);
                    else
                        moveMode = pickDirectionTo((byte)15, GameUtil.randomInt(0, 1) == 0);
                }
                else if (GameUtil.randomInt(0, 9) > 7)
                    moveMode = (byte)(GameUtil.randomInt(1, 4) * 2);   

                frame = 4;

                // Bobs through yOffset 0, 3 and 6 while walking.
                yOffset = Game2.frameCounter % 3 * 3;   
            }
            else if (stance == 1)
            {
                noHurt = false;
                int chance = 8;
                
                if (level == 2)
                    chance = 20;
                
                // The hit reaction jumps more often at level 2 (chance 20 instead of 8).
                if (Game2.frameCounter % 10 == 0 && GameUtil.randomInt(0, 100) < chance)
                {
                    state = 2;
                    counter = 0;
                }
                else
                {
                    byte[] d = chooseRandomMove((byte)4);
                    moveMode = d[0];
                    frame = d[1];
                }
            }
        
            if (state == 1)
            {
                frame /= 3;
                if (this.yOffset > 2)
                    this.yOffset -= 2;
            }
            
            if (target != null)
                frame = 0;
            
            // Body contact queues 1, contact with the landing sprite 2.
            applyHeroBonus(noHurt, 1, 2);
            
            if (damage > 0)
            {
                damage = (byte)(damage + ((Game2.heroPower - 20) / 5));
                countdown -= damage;
                effect = 2;
                if (cell == 6)
                    setCell(8, false);
            }
            else if (cell == 8)
                setCell(6, false);
        }
        else if (kind == 2 && (cell == 7 || cell == 9))
        {
            // Kind 2 cells 7 and 9: a dasher with kill value 3 that has no 64-pixel range check
            // before dashing.
            byte damage = 0;
            if (Game2.hero.target != null)
                damage = checkContact(1, 3, 1, 5);

            if (timer > 0)
                timer--;
            
            // Dash: 12-pixel steps until counter reaches 6, then a 30-call cooldown.
            if (this.state == 2)
            {
                counter++;
                frame = 12;
                if (counter >= 6)
                {
                    state = 0;
                    timer = 30;
                }
            }
            else if (stance == 0)
            {
                effect = 0;

                int dx = this.getX() - Game2.hero.getX();
                int dy = this.getY() - Game2.hero.getY();

                int chance = 20;

                if (state == 1)
                    chance /= 2;

                if (timer == 0 && GameUtil.randomInt(0, 100) < chance && 
                    (Math.abs(dx) < 15 || Math.abs(dy) < 15))
                {
                    state = 2;
                    counter = 0;
                    effect = 1;

                    if (Math.abs(dy) < 15 && Math.abs(dx) < 15)
                    {
                    if (Game2.hero.moveMode == 2 || Game2.hero.moveMode == 8)
                        moveMode = pickDirectionAway((byte)0, true);
                    else
                        moveMode = pickDirectionAway((byte)0, false);
                    }
                    else if (Math.abs(dy) < 15)
                        moveMode = pickDirectionAway((byte)0, true);
                    else 
                        moveMode = pickDirectionAway((byte)0, false);
                }
                else if (Game2.hero.target != null)
                    moveMode = chooseDirection(dx, dy, 15, 15);
                else
                    moveMode = pickDirectionTo((byte)11, GameUtil.randomInt(0, 1) == 0);

                frame = 4;
            }
            else if (stance == 1)
            {
                noHurt = false;

                if (Game2.frameCounter % 10 == 0 && GameUtil.randomInt(0, 100) < 8)
                {
                    state = 2;
                    counter = 0;
                }
                else
                {
                    byte[] d = chooseRandomMove((byte)4);
                    moveMode = d[0];
                    frame = d[1];
                }
            }

            // Stunned steps are halved here rather than cut to a third.
            if (state == 1)
            {
                frame /= 2;
                if (this.yOffset > 2)
                    this.yOffset -= 2;
            }
            
            applyHeroBonus(noHurt, 1, 0);
            
            if (damage > 0)
            {
                damage = (byte)(damage + ((Game2.heroPower - 20) / 5));
                countdown -= damage;
                effect = 2;
                if (cell == 7)
                    setCell(9, false);
            }
            else if (cell == 9)
                setCell(7, false);
        }
        else if (kind == 10)
        {
            // Kind 10 fires a projectile along the axis with the larger gap to the hero. Kill
            // value 0 means a level-0 hero in a non-zero stance does no damage.
            byte damage = 0;
            int dx = this.getX() - Game2.hero.getX();
            int dy = this.getY() - Game2.hero.getY();
            
            if (Game2.hero.target != null)
                damage = checkContact(1, 0, 2, 5);
            
            if (timer > 0)
                timer--;
            
            // projectile flies until it leaves the screen or hits a sprite
            if (target != null)
            {
                // The projectile moves 10 pixels per call in its own direction and is removed at a
                // screen edge, which also sets state 0.
                switch (target.moveMode)
                {
                case 2:
                    target.setPosition(target.getX(), target.getY() - 10);
                    
                    if (target.getY() <= 0)
                    {
                        target.removed = true;
                        state = 0;
                    }
                    break;
                case 4:
                    target.setPosition(target.getX() - 10, target.getY());  
                    
                    if (target.getX() <= 0)
                    {
                        target.removed = true;
                        state = 0;
                    }
                    break;
                case 6:
                    target.setPosition(target.getX() + 10, target.getY());
                    
                    if (target.getX() > Game2.screen.getWidth())
                    {
                        target.removed = true;
                        state = 0;
                    }
                    break;
                case 8:
                    target.setPosition(target.getX(), target.getY() + 10);
                    
                    if (target.getY() > Game2.screen.getHeight())
                    {
                        target.removed = true;
                        state = 0;
                    }
                    break;
                }
                
                // Vertical shots are also removed on touching any sprite in Game2.sprites.
                if (target.moveMode == 2 || target.moveMode == 8)
                    for (int i = 0;i < Game2.sprites.size(); i++)
                    {
                        if (((Sprite)Game2.sprites.elementAt(i)).collidesWith(target))
                        {
                            target.removed = true;
                            state = 0;
                            break;
                        }
                    }
                
                // A finished shot sets a 10-call cooldown.
                if (state == 0)
                    timer = 10;
            }
            
            // State 2 lasts as long as the shot does; a new shot is made only when none is out.
            if (this.state == 2 && Game2.hitStop == 0)
            {
                if (target == null)
                {
                    target = new Sprite(10);
                    target.setCell(3, false);
                    target.setPosition(getX(), getY() + yOffset);
                    target.depth = this.depth;
                    // The shot heads toward the hero: a positive dx means the hero is to the left,
                    // so code 4.
                    if (Math.abs(dx) > Math.abs(dy))
                    {
                        if (dx > 0)
                            target.moveMode = 4;
                        else
                            target.moveMode = 6;
                    }
                    else
                    {
                        if (dy > 0)
                            target.moveMode = 2;
                        else
                            target.moveMode = 8;
                    }
                }
                    
                // While shooting it sits one depth above the hero; a roll above 7 flips flags[4]
                // and sets a vertical move of step 6 toward the hero.
                this.depth = (byte)(Game2.hero.depth + 1);
                
                if (GameUtil.randomInt(0, 9) > 7)
                {
                    this.flags[ 4 ] = !this.flags[ 4 ];
                    this.moveMode = this.pickDirectionAway((byte)11, false);
                    this.frame = 6;
                }
            }
            else if (stance == 0)
            {
            effect = 0;

            // Fires when lined up within 16 on an axis, chance 60 (90 at level 2), halved when
            // stunned. chooseDirection keeps it out of the hero's path with margins of 60 across
            // and 25 along.
            if (target == null && timer <= 0 && (Math.abs(dx) < 16 || Math.abs(dy) < 16))
            {
                int chance = 60;
                
                if (level == 2)
                    chance = 90;
                
                if (state == 1)
                    chance /= 2;

                if (GameUtil.randomInt(0, 100) < chance)
                {
                    state = 2;
                    counter = 0;
                    effect = 1;
                }
            }

            moveMode = chooseDirection(dx, dy, 60, 25);
            frame = 5;
            }
            else if (stance == 1)
            {
                noHurt = false;

                // Hit reaction: a roll below 30 fires. Otherwise, in a short window every 20
                // frames (or every 10 at level 2), it sidesteps when moving against the hero, with
                // step 10.
                if (target == null && timer <= 0 && GameUtil.randomInt(0, 100) < 30)
                {
                    state = 2;
                    counter = 0;
                }
                else if ((level == 2 && Game2.frameCounter % 10 <= 2) ||
                             Game2.frameCounter % 20 <= 2)
                { 
                    // 10 minus a code is its opposite, so this tests for moving against the hero's
                    // facing; pickDirectionTo with 70 then steps away from the hero across its
                    // line.
                    if (moveMode == 10 - Game2.hero.moveMode)
                    {
                    if (Game2.hero.moveMode == 2 || Game2.hero.moveMode == 8)
                        moveMode = this.pickDirectionTo((byte)70, true);
                    else
                        moveMode = this.pickDirectionTo((byte)70, false);
                    }

                    frame = 10;
                }
                else
                {
                    byte[] d = chooseRandomMove((byte)4);
                    moveMode = d[0];
                    frame = d[1];
                }
            }
            
            // Stunned: step cut to a third and flags[4] set.
            if (state == 1)
            {
                frame /= 3;
                flags[ 4 ] = true;
            }

            // Faces the hero: mirrored while the hero is to the left.
            if (dx > 0)
                setMirrored(true);
            else
                setMirrored(false);
            
            if (Game2.hitStop != 0)
                noHurt = false;
            
            // Body contact queues 2, contact with the shot 3.
            applyHeroBonus(noHurt, 2, 3);
            
            if (damage > 0)
            {
                damage = (byte)(damage + ((Game2.heroPower - 20) / 5));
                countdown -= damage;
                effect = 2;
                if (cell == 0)
                    setCell(1, false);
            }
            else if (cell == 1)
                setCell(0, false);
        }
        else if (kind == 11)
        {
            // Kind 11 has a close attack (state 3), a shake then charge (4) and a thrust out and
            // back (5). Damage is taken only outside cell 1, the attack cell.
            byte damage = 0;
            int dx = this.getX() - Game2.hero.getX();
            int dy = this.getY() - Game2.hero.getY();
            
            if (Game2.hero.target != null && cell != 1)
                damage = checkContact(1, 3, 1, 2);
            
            if (timer > 0)
                timer--;
            
            if (state > 2 && Game2.hitStop == 0)
            {
                switch (state)
                {
                // State 3 plays cell 1 facing the hero and queues 2 damage on overlap each call
                // until the animation finishes, which restores cell 0 with a 10-call cooldown.
                case 3:
                    if (cell != 1)
                    {
                        setCell(1, false);
                        if (dx < 0)
                            setMirrored(true);
                    }

                    if (finished)
                    {
                        state = 0;
                        timer = 10;
                        setMirrored(false);
                        setCell(0, false);
                    }
                    if (overlapsHitbox(Game2.hero.getX(), Game2.hero.getY(), Game2.hero.hitbox()) && Game2.hero.collidesWith(this))
                    {
                        Game2.pendingDamage += 2;
                        Game2.hero.skipFrame = true;
                    }
                    frame = 8;
                    break;
                case 4:
                    counter++;

                    // Shakes 5 pixels along its charge axis for seven calls, starting with +5.
                    if (counter < 8)
                    {
                        // shake before charging
                        if (moveMode != 4 && moveMode != 6)
                        {
                            int val = getY() + 5;
                            if (counter % 2 == 0)
                                val = getY() - 5;
                            setPosition(getX(), val);
                        }
                        else
                        {
                            int val = getX() + 5;
                            if (counter % 2 == 0)
                                val = getX() - 5;
                            setPosition(val, getY());
                        }
                    }
                    else if (phaseCount > 0)
                    {
                        // Then charges 16 pixels per call until phaseCount, the distance to the
                        // hero measured on entry, is used up. Example: 40 takes three calls (40,
                        // 24, 8). Touching the hero sets its state to 3 and its timer to 20.
                        frame = 16;
                        phaseCount -= 16;

                        if (touches(Game2.hero))
                        {
                            Game2.hero.state = 3;
                            Game2.hero.timer = 20;
                        }
                    }
                    else if (Game2.hero.state == 3)
                    {
                        // A hero left in state 3 shortens the recovery to 10 calls; a missed
                        // charge goes to state 2 with 20.
                        state = 0;
                        timer = 10;
                    }
                    else
                    {
                        state = 2;
                        timer = 20;
                    }
                    break;
                case 5:
                {
                    frame = 8;

                    // The thrust sprite is made once, with the same cells the team -1 path uses
                    // for a level-1 stance-1 hold.
                    if (target == null)
                    {
                        target = new Sprite(8);
                        switch (moveMode)
                        {
                            case 2:
                                target.setCell(23, false);
                                target.depth = (byte) (depth - 1);
                                break;
                            case 4:
                                target.setCell(22, false);
                                target.depth = (byte) (depth - 1);
                                break;
                            case 6:
                                target.setCell(20, false);
                                target.depth = (byte) (depth - 1);
                                break;
                            case 8:
                                target.setCell(21, false);
                                target.depth = (byte) (depth + 1);
                                break;
                        }
                    }

                    if (target != null && Game2.hero.collidesWith(target))
                    {
                        Game2.pendingDamage += 2;
                        Game2.hero.skipFrame = true;
                    }

                    byte[] attBox = getAltFrameData();
                    
                    if (target != null)
                        target.setPosition(getX() + attBox[0], getY() + attBox[1]);
                    
                    // charge until blocked, then turn back to the start position
                    switch (moveMode)
                    {
                    // Moves outward until stepMove reports a wall, then reverses. The return leg
                    // runs under the case for the new code, which ends once the coordinate passes
                    // phaseCount, the start saved on entry. Example: start x 100, moving 4 into a
                    // wall, then 6 until x is at least 100.
                    case 2:
                        if (counter == 0 && arrived)
                        {
                            counter = 1;
                            moveMode = 8;
                            target.setCell(21, false);
                            target.depth = (byte) (depth + 1);
                        }
                        else if (counter == 1 && getY() <= phaseCount)
                        {
                            target = null;
                            state = 2;
                            timer = 20;
                        }
                        break;
                    case 4:
                        if (counter == 0 && arrived)
                        {
                            counter = 1;
                            moveMode = 6;
                            target.setCell(20, false);
                        }
                        else if (counter == 1 && getX() <= phaseCount)
                        {
                            target = null;
                            state = 2;
                            timer = 20;
                        }
                        break;
                    case 6:
                        if (counter == 0 && arrived)
                        {
                            counter = 1;
                            moveMode = 4;
                            target.setCell(22, false);
                        }
                        else if (counter == 1 && getX() >= phaseCount)
                        {
                            target = null;
                            state = 2;
                            timer = 20;
                        }
                        break;
                    case 8:
                        if (counter == 0 && arrived)
                        {
                            counter = 1;
                            moveMode = 2;
                            target.setCell(23, false);
                            target.depth = (byte) (depth - 1);
                        }
                        else if (counter == 1 && getY() >= phaseCount)
                        {
                            target = null;
                            state = 2;
                            timer = 20;
                        }
                        break;
                    }
                    break;
                }
                }
            }
            else if (state == 2)
            {
                // Cooldown: effect cleared with a 10-update timer, then back to state 0 once the
                // timer runs out.
                setEffect((byte)0);

                if (timer <= 0)
                    state = 0;
            }
            else if (stance == 0)
            {
                effect = 0;
                // Within 16 on both axes the close attack may start; it turns toward the hero on
                // the axis with the smaller gap.
                if (state < 2 && 
                        timer <= 0 && Math.abs(dx) < 16 && Math.abs(dy) < 16)
                {
                    int chance = 60;
                    
                    if (level == 2)
                        chance = 90;
                    
                    if (state == 1)
                        chance /= 2;

                    if (GameUtil.randomInt(0, 100) < chance)
                    {
                        state = 3;
                        counter = 0;
                        effect = 1;
                    }
                    
                    if (Math.abs(dy) < Math.abs(dx))
                        moveMode = pickDirectionAway((byte)0, false);
                    else
                        moveMode = pickDirectionAway((byte)0, true);

                    frame = 8;
                }
                else if (level == 2 && state < 2 && 
                        timer <= 0 && (Math.abs(dx) < 16 || Math.abs(dy) < 16))
                {
                    // Level 2 only: lined up within 16, it picks the charge (state 4, phaseCount
                    // the distance) or, when the roll fails or the hero is already in state 3, the
                    // thrust (state 5, phaseCount the start coordinate).
                    counter = 0;
                    if (Math.abs(dy) < 16)
                    {
                        if (dx < 0)
                            moveMode = 6;
                        else
                            moveMode = 4;
                        // phaseCount briefly holds the signed gap on the charge axis.
                        phaseCount = dx;
                    }
                    else
                    {
                        if (dy < 0)
                            moveMode = 8;
                        else
                            moveMode = 2;
                        phaseCount = dy;
                    }
                    
                    if (GameUtil.randomInt(0, 10) < 5 &&
                        Game2.hero.state != 3)
                        { state = 4; phaseCount = Math.abs(phaseCount); }
                    else
                    { 
                        state = 5; 
                        if (moveMode != 2 && moveMode != 8)
                            phaseCount = getX();
                        else
                            phaseCount = getY();
                    }
                    
                    effect = 1;
                }
                else
                {
                    // Otherwise it keeps out of the hero's path with a 30 by 30 margin.
                    moveMode = chooseDirection(dx, dy, 30, 30);
                    frame = 5;
                }
            }
            else if (stance == 1)
            {
                // A hit cancels any attack state with a 10-call cooldown and drops the thrust
                // sprite.
                if (state >= 3)
                {
                    state = 0;
                    timer = 10;
                }
                
                if (target != null)
                    target = null;

                if (timer <= 0 && GameUtil.randomInt(0, 100) < 30)
                {
                    state = 3;
                    counter = 0;
                    if (Game2.hero.moveMode == 2 || Game2.hero.moveMode == 8)
                        moveMode = pickDirectionAway((byte)0, false);
                    else
                        moveMode = pickDirectionAway((byte)0, true);
                    
                    frame = 8;
                }
                else
                {
                    byte[] d = chooseRandomMove((byte)4);
                    moveMode = d[0];
                    frame = d[1];
                }
            }

            // Stunned steps drop to a quarter.
            if (state == 1)
            {
                frame /= 4;
                flags[ 4 ] = true;
            }
            
            // Kind 11 has no applyHeroBonus call, so it hurts the hero only through its attacks.
            // Cell 3 is its hurt cell.
            if (damage > 0)
            {
                damage = (byte)(damage + ((Game2.heroPower - 20) / 5));
                countdown -= damage;
                effect = 2;
                if (cell == 0)
                    setCell(3, false);
            }
            else if (cell == 3)
                setCell(0, false);
        }
        else if (kind == 13 || (kind == 6 && cell == 0))
        {
            // Kind 13 below variables[0] 20, and kind 6 cell 0. A team 0 instance leads four
            // minions in Game2.minions slots 1 to 4; the others move only when the leader places
            // or launches them, or when hit.
            byte damage = 0;
            int dx = this.getX() - Game2.hero.getX();
            int dy = this.getY() - Game2.hero.getY();
            
            if (Game2.hero.target != null)
                damage = checkContact(1, 2, 1, 5);
            
            // Instances with a team other than 0 show no effect.
            if (team != 0 && effect != 0)
                effect = 0;
            
            if (timer > 0)
                timer--;
            
            // leader refills its four orbiting minions
            if (team == 0 && Game2.frameCounter % 30 == 0 &&
                (countdown > maxHp / 2 || (countdown < maxHp / 2 && GameUtil.randomInt(0, 100) < 30)))
            {
                // Every 30 frames empty slots get a new minion with 100 hit points. Above half
                // health this always happens, below half a roll under 30 is needed, and at exactly
                // half it does not happen. Example: maxHp 200 and countdown 80 needs the roll.
                for (byte i = 1; i <= 4; i++)
                {
                    if (Game2.minions[ i ] == null)
                    {
                        Game2.minions[ i ] = new Enemy(13, i);
                        Game2.minions[ i ].setCell(1, false);
                        Game2.minions[ i ].setPosition(getX(), getY());
                        Game2.minions[ i ].countdown = 100;
                        Game2.minions[ i ].maxHp = 100;
                    }
                }
            }
            
            if (team == 0 && state > 2 && Game2.hitStop == 0)
            {
                switch (state)
                {
                // Charge toward the hero with minions held close and rotating; a wall ends it with
                // a 6-call cooldown.
                case 3:
                    if (arrived)
                    {
                        timer = 6;
                        state = 2;
                    }
                    frame = 6;
                    placeMinions(0, Game2.frameCounter % 8);
                    break;
                // Spread: minions move out 2 pixels per call for 8 calls to 16, then back 2 per
                // call; at 0 the cooldown starts.
                case 4:
                    placeMinions(phaseCount, Game2.frameCounter % 8);
                    if (counter < 8)
                        phaseCount += 2;
                    else
                    {
                        phaseCount -= 2;
                        if (phaseCount <= 0)
                        {
                            state = 2;
                            timer = 6;
                        }
                    }
                    counter++;
                    break;
                case 5:
                {
                    // Launch: minions gather just above it, it waits six calls, then they fly off
                    // in directions 2, 4, 6 and 8 by slot. The leader keeps their step at 12 until
                    // each present minion has hit a wall or was hit this call.
                    if (counter == 0)
                    {
                        for (int i = 1; i <= 4; i++)
                        {
                            if (Game2.minions[ i ] != null)
                                Game2.minions[ i ].setPosition(getX(), getY() - 3);
                        }
                    }
                    if (counter < 6)
                    {
                        counter++;
                        break;
                    }
                    if (counter == 6)
                    {
                        // launch the minions in four directions
                        for (int i = 1; i <= 4; i++)
                        {
                            if (Game2.minions[ i ] != null)
                            {
                                Game2.minions[ i ].moveMode = (byte)(i * 2);
                                Game2.minions[ i ].frame = 12;
                            }
                        }
                        counter++;
                        break;
                    }
                    boolean allStopped = true;
                    for (int i = 1; i <= 4; i++)
                    {
                        if (Game2.minions[ i ] != null)
                        {
                            Game2.minions[ i ].frame = 12;
                            if (!Game2.minions[ i ].arrived && Game2.minions[ i ].stance != 1)
                                allStopped = false;
                        }
                    }
                    if (allStopped)
                    {
                        state = 2;
                        timer = 10;
                    }
                    break;
                }
                }
            }
            else if (team == 0 && state == 2)
            {
                // Cooldown pulls the minions into their ring at distance 0 without rotation.
                placeMinions(0, 0);
                setEffect((byte)0);
                if (timer <= 0)
                    state = 0;
            }
            else if (team == 0 && stance == 0)
            {
                effect = 0;
                // Lined up within 16 it charges along that axis; otherwise a 0-10 roll of 3 or
                // less spreads and 4 or 5 launches.
                if (state < 2 && timer <= 0 && (Math.abs(dx) < 16 || Math.abs(dy) < 16))
                {
                    counter = 0;
                    state = 3;
                    effect = 1;
                    if (Math.abs(dy) < 16)
                    {
                        if (dx < 0)
                            moveMode = 6;
                        else
                            moveMode = 4;
                    }
                    else if (dy < 0)
                        moveMode = 8;
                    else
                        moveMode = 2;
                }
                else if (state < 2 && timer <= 0)
                {
                    int roll = GameUtil.randomInt(0, 10);
                    if (roll <= 3)
                    {
                        state = 4;
                        counter = 0;
                        phaseCount = 0;
                        effect = 1;
                    }
                    else if (roll <= 5)
                    {
                        state = 5;
                        counter = 0;
                        effect = 1;
                    }
                }
                
                // While idle, minions orbit as the frame counter turns, and the leader keeps out
                // of the hero's path.
                if (state < 2)
                {
                    placeMinions(0, Game2.frameCounter % 8);
                    moveMode = chooseDirection(dx, dy, 30, 30);
                }
                
                // A wall on the previous step sends it to state 2 here, even over an attack chosen
                // just above.
                if (arrived)
                {
                    state = 2;
                    timer = 6;
                }
                frame = 4;
            }
            else if (stance == 1)
            {
                // Hit reaction: the leader charges in a short window every 15 frames; a minion
                // sidesteps every 30 frames when moving against the hero.
                noHurt = false;
                if (Game2.frameCounter % 15 <= 1 && team == 0)
                {
                    counter = 0;
                    state = 3;
                    effect = 1;
                }
                else if (Game2.frameCounter % 30 <= 1 && team != 0)
                {
                    if (moveMode == 10 - Game2.hero.moveMode)
                    {
                        if (Game2.hero.moveMode == 2 || Game2.hero.moveMode == 8)
                            moveMode = this.pickDirectionTo((byte)70, true);
                        else
                            moveMode = this.pickDirectionTo((byte)70, false);
                    }
                    frame = 10;
                }
                else
                {
                    byte[] d = chooseRandomMove((byte)4);
                    moveMode = d[0];
                    frame = d[1];
                }
            }
            
            if (state == 1 && team == 0)
                frame /= 4;
            
            // Leader body contact queues 2, a minion 1.
            int bonus = 1;
            if (team == 0)
                bonus = 2;
            applyHeroBonus(noHurt, bonus, 0);
            
            if (damage > 0)
            {
                // Power adds only one point per 10 above 20 here.
                damage = (byte)(damage + ((Game2.heroPower - 20) / 10));
                countdown -= damage;
                effect = 2;
                if (team != 0 && cell == 1)
                    setCell(2, false);
            }
            else if (team != 0 && cell == 2)
                setCell(1, false);
        }
        else if (kind == 14)
        {
            // Kind 14 grabs the hero or fires a shot; at level 2 it splits as it loses health and
            // takes a third of the damage.
            byte damage = 0;
            int dx = this.getX() - Game2.hero.getX();
            int dy = this.getY() - Game2.hero.getY();
            
            if (Game2.hero.target != null)
            {
                damage = checkContact(2, 3, 2, 5);
                
                // A team 0 instance skips the hit reaction and keeps its normal stance.
                if (team == 0 && stance == 1)
                    stance = 0;
            }
            
            if (timer > 0)
                timer--;
            
            // splits at three quarters, half and a quarter of its hp
            if (level == 2 && phaseCount < 3 &&
                (
                    (countdown < maxHp * 3 / 4 && phaseCount == 0) ||
                    (countdown < maxHp / 2 && phaseCount == 1) ||
                    (countdown < maxHp / 4 && phaseCount == 2) 
                )
            )
            {
                // Thresholds are tested in order, one per call. Example: maxHp 200 splits below
                // 150, 100 and 50; a hit from 160 to 90 gives the first split now and the second
                // on the next call.
                GameUtil.spawnSprite(14, 0, getX(), getY());
                GameUtil.spawnSprite(14, 0, getX(), getY());
                
                phaseCount++;
            }
            
            // Its shot moves 10 pixels per call in its direction.
            if (target != null)
            {    
                switch (target.moveMode)
                {
                case 2:
                    target.setPosition(target.getX(), target.getY() - 10);
                    break;
                case 4:
                    target.setPosition(target.getX() - 10, target.getY());  
                    break;
                case 6:
                    target.setPosition(target.getX() + 10, target.getY());
                    break;
                case 8:
                    target.setPosition(target.getX(), target.getY() + 10);
                    break;
                }
            }

            if (this.state > 2 && Game2.hitStop == 0)
            {   
                switch (state)
                {
                // Grab wind-up waits for three animation finishes. The second shows a directional
                // cell; the third grabs the hero if touching and a roll under 5 passes while the
                // hero is not in state 4, otherwise it cools down.
                case 3:
                    if (counter < 1 && finished)
                        counter = 1;
                    else if (counter == 1 && finished)
                    {
                        switch (moveMode)
                        {
                            case 2:
                                setCell(4, false);
                                break;
                            case 4:
                                setCell(1, false);
                                break;
                            case 6:
                                setCell(3, false);
                                break;
                            case 8:
                                setCell(2, false);
                                break;
                        }
                        counter = 2;
                    }
                    else if (counter == 2 && finished)
                    {
                        if (GameUtil.randomInt(0, 10) < 5 && 
                            (Game2.hero.state != 4) && Game2.hero.collidesWith(this))
                        {
                            state = 4;
                            Game2.hero.state = 4;
                            Game2.hero.timer = 15;
                            counter = 0;
                        }
                        else
                        {
                            state = 0; timer = 10;
                        }
                    }
                    break;
                // The hero's timer, 15 at the grab, drains each call. At 0, or on a roll under 10
                // every tenth frame, the hero's state becomes 1 and the grab ends with a 15-call
                // cooldown.
                case 4:   
                    // holds the hero in front of it
                    effect = 0; 
                    Game2.hero.timer--;
                    if (Game2.hero.timer <= 0 || 
                        (Game2.frameCounter % 10 == 0 && GameUtil.randomInt(0, 100) < 10))
                        Game2.hero.state = 1;
                    
                    if (Game2.hero.state == 1)
                    {
                        state = 0;
                        timer = 15;
                    }
                    else
                    {
                    // The hero is placed at a fixed offset per facing: 15 above, 15 left, 18 right
                    // or 11 below.
                    switch (moveMode)
                    {
                        case 2:
                            Game2.hero.setPosition(getX(), getY() - 15);
                            break;
                        case 4:
                            Game2.hero.setPosition(getX() - 15, getY());
                            break;
                        case 6:
                            Game2.hero.setPosition(getX() + 18, getY());
                            break;
                        case 8:
                            Game2.hero.setPosition(getX(), getY() + 11);
                            break;
                    }
                    
                    // tileIndex and finished are reset each call, and frame 0 stops walking; every
                    // tenth frame queues 3 damage and sets the hero's skipFrame.
                    tileIndex = map.getTileIndex(cell, 1);
                    finished = false;
                    frame = 0;
                    noHurt = false;
                    if (Game2.frameCounter % 10 == 0)
                    {
                        Game2.pendingDamage += 3;
                        Game2.hero.skipFrame = true;
                    }
                    }
                    break;
                // One shot per entry: it is made when counter is 0, and the state ends once update
                // has dropped that shot.
                case 5:
                    if (target == null)
                    {
                    if (counter == 0)
                    {
                        target = new Sprite(7);
                        target.setCell(0, false);
                        target.setPosition(getX() - 5, getY() - 22);
                        target.moveMode = moveMode;
                    }
                    else
                    {
                        state = 0;
                        timer = 10;
                    }
                    }
                    counter++;

                    break;
                }
            }
            else if (state == 2)
            {
                setEffect((byte)0);

                if (timer <= 0)
                    state = 0;
            }
            else if (stance == 0)
            {
                effect = 0;

                // When the hero's state is 4, it closes in along the larger gap while both gaps
                // are 16 or more or the larger is 48 or more; nearer, it starts the wind-up or the
                // shot.
                if (state < 2 &&    
                    timer <= 0 && Game2.hero.state == 4)
                {
                    int avg = Math.max(Math.abs(dx), Math.abs(dy));
                    
                    if ((Math.abs(dx) >= 16 && Math.abs(dy) >= 16) ||
                        (avg >= 48))
                    {
                        if (Math.abs(dx) > Math.abs(dy))
                            moveMode = this.pickDirectionAway((byte)11, true);
                        else
                            moveMode = this.pickDirectionAway((byte)11, false);
                    }
                    else
                    {
                        counter = 0;
                        effect = 1;
                        
                        if (GameUtil.randomInt(0, 9) <= 5)
                            state = 3;
                        else
                            state = 5;
                    }
                }
                else if (state < 2 && 
                        timer <= 0 && (Math.abs(dx) < 16 || Math.abs(dy) < 16))
                {
                    counter = 0;
                    effect = 1;
                    
                    // Lined up otherwise: a roll of 0-2 starts the wind-up, 3-5 the shot, and
                    // higher nothing.
                    int roll = GameUtil.randomInt(0, 9);
                    if (roll <= 2)
                        state = 3;
                    else if (roll <= 5)
                        state = 5;
                }

                // Walking uses a 40 by 40 margin; once an attack starts it stands, facing along x
                // when within 16 vertically and along y otherwise.
                if (state < 2)
                {
                    moveMode = chooseDirection(dx, dy, 40, 40);
                    frame = 3;
                }
                else
                {
                    frame = 0;

                    if (Math.abs(dy) < 16)
                    {
                        if (dx < 0)
                            moveMode = 6;
                        else
                            moveMode = 4;
                    }
                    else
                    {
                        if (dy < 0)
                            moveMode = 8;
                        else
                            moveMode = 2;
                    }
                }
            }
            else if (stance == 1)
            {
                noHurt = false;
                
                // Hit reaction moves randomly except every 20 frames (every 10 at level 2), when
                // it sidesteps with step 6.
                if (Game2.frameCounter % 20 != 0 && (level != 2 || Game2.frameCounter % 10 != 0))
                {
                    byte[] d = chooseRandomMove((byte)4);
                    moveMode = d[0];
                    frame = d[1];
                }
                else
                { 
                    if (moveMode == 10 - Game2.hero.moveMode)
                    {
                    if (Game2.hero.moveMode == 2 || Game2.hero.moveMode == 8)
                        moveMode = this.pickDirectionTo((byte)70, true);
                    else
                        moveMode = this.pickDirectionTo((byte)70, false);
                    }

                    frame = 6;
                }
            }
            
            if (state == 1)
                frame /= 4; 
            
            applyHeroBonus(noHurt, 1, 2);
            
            if (damage > 0)
            {
                damage = (byte)(damage + ((Game2.heroPower - 20) / 10));
                if (level == 2)
                {
                    // At level 2 damage is divided by 3 with a floor of 1. Example: 3 plus 2 from
                    // heroPower 40 is 5, which becomes 1.
                    damage /= 3;
                    if (damage < 1)
                        damage = 1;
                }
                
                countdown -= damage;
                effect = 2;
                if (cell != 5)
                    setCell(5, false);
            }
            else if (cell == 5)
                setCell(0, false);
            
            // At level 2 any non-zero step is 2 pixels larger.
            if (level == 2 && frame > 0)
                frame += 2;
        }
        else if (kind == 15 || (kind == 6 && cell == 1 && level >= 2))
        {
            // Kind 15 and level-2-or-higher kind 6 cell 1 act as one enemy that switches kind and
            // map: kind 6 for the projectile ring, kind 15 for the shot, the spawn and the hurt
            // cell.
            byte damage = 0;
            int dx = this.getX() - Game2.hero.getX();
            int dy = this.getY() - Game2.hero.getY();
            
            // phaseCount is the draw flicker flag here and starts every call at 0.
            phaseCount = 0;
            
            if (Game2.hero.target != null)
                damage = checkContact(1, 2, 1, 5);
            
            if (timer > 0)
                timer--;

            // Its shot moves 15 pixels per call.
            if (target != null)
            {    
                switch (target.moveMode)
                {
                case 2:
                    target.setPosition(target.getX(), target.getY() - 15);
                    break;
                case 4:
                    target.setPosition(target.getX() - 15, target.getY());  
                    break;
                case 6:
                    target.setPosition(target.getX() + 15, target.getY());
                    break;
                case 8:
                    target.setPosition(target.getX(), target.getY() + 15);
                    break;
                }
            }
            
            // While the hero's flags[2] is set, the hero's timer drains and this enemy's cooldown
            // is zeroed; the flag and the hero's child clear at 0 or on a roll under 10 every
            // tenth frame.
            if (Game2.hero.flags[ 2 ] && Game2.hero.timer > 0)
            {
                Game2.hero.timer--;
                timer = 0;
                
                if (Game2.hero.timer <= 0 || 
                    (Game2.frameCounter % 10 == 0 && GameUtil.randomInt(0, 100) < 10))
                {
                    Game2.hero.flags[ 2 ] = false;
                    Game2.hero.child = null;
                }
            }
            
            if (this.state > 2 && Game2.hitStop == 0)
            {   
                frame = 0;
                switch (state)
                {
                case 3:
                    if (kind == 15)
                    {   
                        kind = 6;
                        this.map = Game2.maps[this.kind];
                        setCell(1, false);
                    }
                    // Up to counter 10 the flicker flag is set on even frames, which draw honours
                    // only at level 2. At 11 ten projectiles are placed in a ring from 20 above to
                    // 12 below, with moveMode 1 to 10.
                    if (counter <= 10 && Game2.frameCounter % 2 == 0)
                        phaseCount = 1; 
                    else if (counter == 11)
                    {
                        // ring of ten projectiles around the body
                        for (byte j = 1; j <= 10; j++)
                        {
                            Sprite sprite = new Sprite(7);
                            sprite.setCell(5, false);
                            sprite.moveMode = j;
                            sprite.depth = 5;
                            switch (j)
                            {
                            case 1:
                                sprite.setPosition(getX() - 8, getY() - 20);
                                break;
                            case 2:
                                sprite.setPosition(getX() + 8, getY() - 20);
                                break;
                            case 3:
                                sprite.setPosition(getX() - 15, getY() - 12);
                                break;
                            case 4:
                                sprite.setPosition(getX() + 15, getY() - 12);
                                break;
                            case 5:
                                sprite.setPosition(getX() - 20, getY() - 3);
                                break;
                            case 6:
                                sprite.setPosition(getX() + 20, getY() - 3);
                                break;
                            case 7:
                                sprite.setPosition(getX() - 15, getY() + 5);
                                break;
                            case 8:
                                sprite.setPosition(getX() + 15, getY() + 5);
                                break;
                            case 9:
                                sprite.setPosition(getX() - 8, getY() + 12);
                                break;
                            case 10:
                                sprite.setPosition(getX() + 8, getY() + 12);
                                break;
                            }
                            Game2.sprites.addElement(sprite);
                        }
                    }
                    else if (counter > 11)
                    {
                        // The state ends with a 25-call cooldown once no kind-7 cell-5 sprite
                        // remains in Game2.sprites, or at once with no cooldown while the hero's
                        // flags[2] is set.
                        if (Game2.hero.flags[ 2 ])
                        {
                            state = 0; 
                            timer = 0;
                        }
                        else
                        {
                        int a = 0;
                        for (int i = 0;i < Game2.sprites.size(); i++)
                        {
                            Sprite spr = (Sprite)Game2.sprites.elementAt(i);
                            if (spr.kind == 7 && spr.cell == 5)
                                a++;
                        }
                        if (a == 0)
                        {
                            state = 2;
                            timer = 25;
                        }
                        }
                    }
                    counter++;
                    break;
                // Shot: switches to kind 15 cell 1 facing the hero, fires one kind-7 cell-7 sprite
                // horizontally toward the hero, and ends once it is gone.
                case 4:   
                    if (kind != 15 || cell != 1)
                    {
                    kind = 15;
                    this.map = Game2.maps[this.kind];
                    setCell(1, false);
                    if (dx <= 0)
                        setMirrored(true);
                    }
                    
                    if (target == null)
                    {
                        if (counter == 0)
                        {
                        target = new Sprite(7);
                        target.setCell(7, false);
                        target.setPosition(getX(), getY());
                        if (dx > 0)
                            target.moveMode = 4;
                        else
                            target.moveMode = 6;
                        target.depth = (byte)(depth + 1);
                        }
                        else
                        {
                            state = 2;
                            timer = 10;
                        }
                    }
                    counter++;
                    
                    break;
                // Spawn: each animation finish with counter 0 or 1 spawns a kind-7 minion (width
                // 0, random direction) when GameUtil.spawnSprite finds a slot. Level 2 stops after
                // one; other levels stop after one on a roll under 8, else after two.
                case 5:
                    if (kind == 15 && cell == 1)
                    {
                        if (counter <= 1 && finished)
                        {
                            byte a = GameUtil.spawnSprite(7, 0, getX(), getY());
                            if (a != -1)
                            {
                                Game2.minions[ a ].depth = 5;
                                Game2.minions[ a ].width = 0;
                                Game2.minions[ a ].moveMode = (byte)(GameUtil.randomInt(1, 4) * 2);
                            }
                            
                            if ((level == 2 || counter != 0) || GameUtil.randomInt(0, 10) < 8)
                            {
                                state = 2;
                                timer = 10;
                            }
                            counter++;
                        }
                    }
                    else
                    {
                        // Not yet in the spawn shape: switch to it first and spawn on later calls.
                        kind = 15;
                        this.map = Game2.maps[this.kind];
                        setCell(1, false);

                        if (dx <= 0)
                            setMirrored(true);
                    }
                    
                    break;
                }
            }
            else if (state == 2)
            {
                frame = 0;
                setEffect((byte)0);

                if (timer <= 0)
                {
                    state = 0;
                    timer = 10;
                }
            }
            else if (stance == 0)
            {
                effect = 0;
                // Lined up within 16 vertically and 64 across, it fires on a 0-9 roll of 5 or
                // less, or whenever the hero's flags[2] is set.
                if (state < 2 &&
                        timer <= 0 && Math.abs(dy) < 16 && Math.abs(dx) < 64 &&
                        (GameUtil.randomInt(0, 9) <= 5 || Game2.hero.flags[ 2 ]))
                {
                    counter = 0;
                    effect = 1;
                    
                    state = 4;
                }
                else if (state < 2 &&
                        timer <= 0 && Game2.hero.flags[ 2 ])
                {
                    // While the hero's flags[2] is set it closes in, along y when more than 11 off
                    // vertically, else along x.
                    if (Math.abs(dy) > 11)
                        moveMode = pickDirectionAway((byte)0, false);
                    else
                        moveMode = pickDirectionAway((byte)0, true);
                }
                else if (state < 2 &&
                        timer <= 0)
                {
                    counter = 0;
                    effect = 1;
                    
                    // Otherwise it picks the ring when none of its projectiles remain, the hero's
                    // flags[2] is clear and a roll under 20 passes; else a spawn when fewer than 3
                    // minions exist; else it may reposition toward the hero. Minions are counted
                    // from slot 1 and the count stops at 3.
                    boolean exists = false;
                    for (int i = 0;i < Game2.sprites.size(); i++)
                    {    
                        Sprite spr = (Sprite)Game2.sprites.elementAt(i);
                        if (spr.kind == 7 && spr.cell == 5)
                        {
                            exists = true;
                            break;
                        }
                    }
                    byte num = 0;
                    for (int i = 1;i < Game2.minions.length; i++)
                    {
                        if (Game2.minions[ i ] != null)
                            num++;
                        if (num >= 3)
                            break;
                    }
                    if (!exists && !Game2.hero.flags[ 2 ] && 
                        GameUtil.randomInt(0, 100) < 20)
                        state = 3;
                    else if (num < 3 && GameUtil.randomInt(0, 10) < 7)
                        state = 5;
                    else if (GameUtil.randomInt(0, 10) < 7)
                    {
                        if (GameUtil.randomInt(0, 10) < 5)
                            moveMode = pickDirectionAway((byte)0, false);
                        else
                            moveMode = pickDirectionAway((byte)0, true);
                    }
                }
                else
                {
                    moveMode = chooseDirection(dx, dy, 30, 30);
                }
                frame = 4;
            }
            else if (stance == 1)
            {
                noHurt = false;
                // Hit reaction sidesteps with step 12 in a window every 15 frames at level 2 or 10
                // at level 3; otherwise it may start a spawn when within 44 vertically, or moves
                // randomly.
                if ((level == 2 && Game2.frameCounter % 15 <= 2) ||
                    (level == 3 && Game2.frameCounter % 10 <= 2))
                { 
                    if (Game2.hero.moveMode == 2 || Game2.hero.moveMode == 8)
                        moveMode = this.pickDirectionTo((byte)70, true);
                    else
                        moveMode = this.pickDirectionTo((byte)70, false);
                    
                    frame = 12;
                }
                else if (Math.abs(dy) < 44 && GameUtil.randomInt(0, 100) < 20)
                {
                    counter = 0;
                    effect = 1;
                    state = 5;
                }
                else
                {
                    byte[] d = chooseRandomMove((byte)4);
                    moveMode = d[0];
                    frame = d[1];
                }
            }
            
            if (state == 1)
                frame /= 2;
            
            // Shot contact queues damage equal to the level.
            applyHeroBonus(noHurt, 1, level);
            
            if (damage > 0)
            {
                damage = (byte)(damage + ((Game2.heroPower - 20) / 10));
                countdown -= damage;
                effect = 2;
                // A hit interrupts the ring and shows kind 15 cell 2.
                if (state == 3)
                { state = 0;  }
                if (state < 3)
                if (kind != 15 || cell != 2)
                { kind = 15;
                this.map = Game2.maps[this.kind];
                setCell(2, false);
                }
            }
            else
            {   
                // Unhurt, the hurt cell and an idle kind-15 cell 1 go back to cell 0. As kind 6 it
                // bobs between yOffset 0 and 2 with width 15; as kind 15 it is 20 wide and
                // mirrored unless the hero is to its left.
                if (kind == 15 && cell == 2)
                    setCell(0, false);
                
                if (kind == 15 && cell == 1 && state <= 2)
                    setCell(0, false);
                
                if (kind == 6)
                {
                    yOffset = Game2.frameCounter % 2 * 2;
                    width = 15;
                }
                else
                {
                    width = 20;

                    if (dx > 0)
                        setMirrored(false);
                    else
                        setMirrored(true);
                }
            }
        }
        else if (kind == 7 || kind == 16)
        {
            // Kinds 7 and 16 move 3 pixels per call toward the hero on the axis with the larger
            // gap while countdown is above 1, then drift 2 pixels per call in their moveMode with
            // random jitter.
            frame = 0;
            effect = 0;
            
            if (countdown == 1)
            {
                if (moveMode == 4)
                    setPosition(getX() - 2 + GameUtil.randomInt(-3, 3), getY() + GameUtil.randomInt(-5, 5));
                else if (moveMode == 6)
                    setPosition(getX() + 2 + GameUtil.randomInt(-3, 3), getY() + GameUtil.randomInt(-5, 5));
                else if (moveMode == 2)
                    setPosition(getX() + GameUtil.randomInt(-5, 5), getY() - 2 + GameUtil.randomInt(-3, 3));
                else
                    setPosition(getX() + GameUtil.randomInt(-5, 5), getY() + 2 + GameUtil.randomInt(-3, 3));
            }
            else
            {
                // home in on the hero
                int dx = this.getX() - Game2.hero.getX();
                int dy = this.getY() - Game2.hero.getY();

                if (Math.abs(dx) > Math.abs(dy))
                {
                    if (dx < 0)
                        setPosition(getX() + 3, getY());
                    else
                        setPosition(getX() - 3, getY());
                }
                else
                {
                    if (dy < 0)
                        setPosition(getX(), getY() + 3);
                    else
                        setPosition(getX(), getY() - 3);
                }
            }
            
            // Kind 7 counts down every call and kind 16 on even frames; the floor of 1 keeps it
            // drifting. Example: a kind 7 with countdown 15 homes for 14 calls.
            if (kind == 7)
                countdown--;
            else
            {
                if (Game2.frameCounter % 2 == 0)
                    countdown--;

                if (finished)
                    setCell(cell, false);
            }
            if (countdown < 1)
                countdown = 1;
            
            // Removed at or beyond any screen edge.
            if (getX() <= 0 || getX() >= Game2.screen.getWidth() ||
                getY() <= 0 || getY() >= Game2.screen.getHeight())
                removed = true;
            
            // Kind 7 uses sprite collision and kind 16 its box overlap; each touch queues 2
            // without the script and hit stop checks of applyHeroBonus.
            if ((kind == 7 && Game2.hero.collidesWith(this)) || 
                (kind == 16 && Game2.hero.overlapsHitbox(getX(), getY(), hitbox())))
            {
                Game2.pendingDamage += 2;
                Game2.hero.skipFrame = true;
            }
        }
        else if (kind == 4)
        {
            // Kind 4 has a beam, a shock and a high jump, is kept inside the screen by stepMove,
            // and spawns up to three kind-16 bullets.
            byte damage = 0;
            int dx = this.getX() - Game2.hero.getX();
            int dy = this.getY() - Game2.hero.getY();
            
            phaseCount = 0;
            
            if (Game2.hero.target != null)
                damage = checkContact(1, 2, 1, 5);
            
            if (timer > 0)
                timer--;
            
            if (state > 2 && Game2.hitStop == 0)
            {
                frame = 0;
                switch (state)
                {
                // Beam: a 0-5 jitter, a kind-4 sprite after 5 calls that follows the alternate
                // frame point, and an end at counter 45 with a 10-call cooldown.
                case 3:
                    yOffset = GameUtil.randomInt(0, 5);
                    counter++;
                    if (cell != 0)
                        setCell(0, false);
                    
                    if (counter >= 5 && target == null && timer == 0)
                    {
                        target = new Sprite(4);
                        if (flags[ 0 ])
                            target.setCell(5, false);
                        else
                            target.setCell(4, false);
                    }
                    
                    if (target != null)
                    {
                        byte[] d = getAltFrameData();
                        target.setPosition(getX() + d[0], getY() - yOffset + d[1]);
                    }
                    
                    if (counter >= 45)
                    {
                        target = null;
                        state = 2;
                        timer = 10;
                    }
                    
                    // If the hero crosses to the other side it flips, drops the beam and waits 5
                    // calls before a new one; flags[0] is read as the current facing.
                    if (dx > 0 && !flags[ 0 ])
                    {
                        setMirrored(true);
                        target = null;
                        timer = 5;
                    }
                    else if (dx < 0 && flags[ 0 ])
                    {
                        setMirrored(false);
                        target = null;
                        timer = 5;
                    }
                    
                    // During the beam it tracks the hero vertically with step 4.
                    moveMode = pickDirectionAway((byte)0, false);
                    frame = 4;
                    break;
                // Shock: after 5 calls it shows cell 2; when that finishes, a roll of 7 or more
                // replays it once, otherwise it ends with a 15-call cooldown. A hero touching it
                // as cell 2 finishes sets Game2.stunned and the hero's timer to 30.
                case 4:
                    yOffset = GameUtil.randomInt(0, 5);
                    if (counter < 5)
                        counter++;
                    
                    if (counter < 5 && cell != 0)
                        setCell(0, false);
                    
                    if (counter >= 5 && cell != 2)
                        setCell(2, false);
                    
                    if (counter >= 5 && finished)
                    {
                        counter++;
                        if (counter <= 6 && GameUtil.randomInt(0, 9) >= 7)
                            setCell(2, false);
                        else
                        {
                            state = 0;
                            timer = 15;
                        }
                    }
                    
                    if (cell == 2 && finished && Game2.hero.collidesWith(this))
                    {
                        Game2.stunned = true;
                        Game2.hero.timer = 30;
                    }
                    break;
                case 6:
                    // jump up, then land
                    if (cell != 1)
                    {
                        setCell(1, false);
                        yOffset = 0;
                    }
                    
                    // Jump: 30 calls up 5 to 150, then down 6 per call for 25 calls. Landing picks
                    // the shock at level 3 on a roll under 7, else the beam under 9, else a short
                    // cooldown.
                    if (counter < 30)
                        yOffset += 5;
                    else
                        yOffset -= 6;
                    
                    if (yOffset <= 0)
                    {
                        yOffset = 0;
                        counter = 0;
                        int roll = GameUtil.randomInt(0, 9);
                        if (level == 3 && roll < 7)
                            state = 4;
                        else if (roll < 9)
                            state = 3;
                        else
                        {
                            state = 2;
                            timer = 5;
                        }
                        break;
                    }
                    
                    // Airborne it steers toward the hero on a random axis with step 5.
                    if (GameUtil.randomInt(0, 9) < 5)
                        moveMode = pickDirectionAway((byte)0, false);
                    else
                        moveMode = pickDirectionAway((byte)0, true);
                    
                    counter++;
                    frame = 5;
                    break;
                }
            }
            else if (state == 2)
            {
                setEffect((byte)0);
                if (timer <= 0)
                {
                    state = 0;
                    timer = 15;
                }
                frame = 0;
            }
            else if (stance == 0)
            {
                effect = 0;
                // Near (within 32 vertically and 64 across) with the cooldown done: a 0-9 roll of
                // 3 or more without a stun shocks at level 3 when under 8, else may reposition; a
                // lower roll, or Game2.stunned already set, starts the beam facing the hero.
                if (state < 2 && timer <= 0 && Math.abs(dy) < 32 && Math.abs(dx) < 64)
                {
                    counter = 0;
                    effect = 1;
                    int roll = GameUtil.randomInt(0, 9);
                    if (roll >= 3 && !Game2.stunned)
                    {
                        if (roll < 8 && level == 3)
                            state = 4;
                        else if (GameUtil.randomInt(0, 10) < 7)
                        {
                            if (GameUtil.randomInt(0, 10) < 5)
                                moveMode = pickDirectionAway((byte)0, false);
                            else
                                moveMode = pickDirectionAway((byte)0, true);
                        }
                    }
                    else
                    {
                        state = 3;
                        if (dx > 0)
                            setMirrored(true);
                        else
                            setMirrored(false);
                    }
                }
                else
                {
                    // Otherwise, far away or still cooling down, a roll under 3 steps along x and
                    // anything else starts the jump.
                    if (GameUtil.randomInt(0, 9) < 3)
                        moveMode = pickDirectionAway((byte)0, true);
                    else
                    {
                        state = 6;
                        counter = 0;
                    }
                    // Hover height follows the frame counter from 0 to 29.
                    yOffset = Game2.frameCounter % 30;
                }
                frame = 4;
            }
            else if (stance == 1)
            {
                noHurt = false;
                // Hit reaction: every 15 frames it jumps if cooled down, else a roll under 10
                // shocks, else it moves randomly.
                if (Game2.frameCounter % 15 == 0 && timer <= 0 && state != 2)
                {
                    counter = 0;
                    state = 6;
                }
                else if (GameUtil.randomInt(0, 100) < 10)
                {
                    state = 4;
                    counter = 0;
                }
                else
                {
                    byte[] d = chooseRandomMove((byte)4);
                    moveMode = d[0];
                    frame = d[1];
                }
            }
            
            // Body contact queues 1 per call when low enough or overlapping; unlike applyHeroBonus
            // there is no script or hit stop check.
            if (noHurt && yOffset < 5 && 
                overlapsHitbox(Game2.hero.getX(), Game2.hero.getY(), Game2.hero.getFrameData()))
                Game2.pendingDamage++;
            
            // The beam sprite queues 2 per call on contact.
            if (target != null && Game2.hero.collidesWith(target))
                Game2.pendingDamage += 2;
            
            if (Game2.pendingDamage > 0)
                Game2.hero.skipFrame = true;
            
            if (damage > 0)
            {
                damage = (byte)(damage + ((Game2.heroPower - 20) / 10));
                countdown -= damage;
                effect = 2;
                if (cell != 3 && state <= 2)
                    setCell(3, false);
            }
            else if (state <= 2 && cell != 0)
                setCell(0, false);
            
            // spawn up to three minions of kind 16
            int count = 0;
            // Counts kind-16 entries in Game2.minions; the count rises only for those and stops at
            // 3.
            for (int i = 0; i < Game2.minions.length; i++)
            {
                if (Game2.minions[ i ] != null && Game2.minions[ i ].kind == 16 && ++count >= 3)
                    break;
            }
            // Spawns at the alternate frame point on every tenth frame, or any frame while
            // stunned, with a roll under 2 and outside the hurt cell.
            if (count < 3 && (Game2.frameCounter % 10 == 0 || Game2.stunned) &&
                GameUtil.randomInt(0, 9) < 2 && cell != 3)
            {
                byte[] d = getAltFrameData();
                byte a = GameUtil.spawnSprite(16, 0, getX() + d[0], getY() + d[1]);
                if (a != -1)
                {
                    Game2.minions[ a ].depth = 5;
                    Game2.minions[ a ].moveMode = (byte)(GameUtil.randomInt(1, 4) * 2);
                }
            }
            
            // Faces the hero except during the beam, which flips itself.
            if (dx > 0 && state != 3)
                setMirrored(true);
            else if (state != 3)
                setMirrored(false);
        }
    }
    
    /**
     * Tests one pixel for slideOutOfWall. Tile type 1 passes unless a sprite covers the point;
     * type 2 passes only if no sprite covers it and the point and standing checks hold; anything
     * else, and type 1 with checkPoints, blocks.
     */
    boolean canMoveTo(int x, int y, boolean checkPoints)
    {
        if (x < 0 || y < 0)
            return false;
        
        // Row from y and column from x, 16 pixels per tile. Example: (37, 50) is row 3, column 2.
        int a = y / 16;
        int b = x / 16;
            
        byte type = tileType(a, b);
            
        // With checkPoints set, a type 1 tile falls out of this chain and counts as blocked.
        if (type == 1)
        {      
            if (!checkPoints)
            {    
                // The team -1 instance may cross type 1 tiles while grabbing only when their value
                // is 5 or 25.
                if (team == -1 && Game2.grabbing && 
                    Game2.tiles[ a ][ b ] != 5 && Game2.tiles[ a ][ b ] != 25)
                    return false;

                for (int i = 0;i < Game2.sprites.size(); i++)
                {
                    if (((Sprite)Game2.sprites.elementAt(i)).
                         containsPoint(x, y))
                        return false;
                }
                
                return true;
            }
        }
        else if (type == 2)
        {
            if (checkPoints)
            {
                // The point check blocks a tile when another player point on this stage overlaps
                // the current one, using 12x12 boxes inset by 2.
                for (int j = 0;j < Game2.playerPoints.length; j++)
                {
                    byte[] box3 = new byte[]{ 2, 2, 12, 12 };
                    if (Game2.playerPoints[ j ][ 0 ] == Game2.stage &&
                        j != Game2.playerIndex &&
                        GameUtil.boxesOverlap(Game2.playerPoints[ j ][ 1 ],
                                              Game2.playerPoints[ j ][ 2 ], 
                                              box3,
                                              Game2.playerPoints[ Game2.playerIndex ][ 1 ], 
                                              Game2.playerPoints[ Game2.playerIndex ][ 2 ], 
                                              box3))
                        return false;
                }
            }
            
            // Any sprite covering the point blocks, except a kind-1 sprite in cell 0 or 1 while
            // grabbing.
            for (int i = 0;i < Game2.sprites.size(); i++)
            {
                Sprite spr = (Sprite)Game2.sprites.elementAt(i);
                if ((!Game2.grabbing || spr.kind != 1 || (spr.cell != 1 && spr.cell != 0)) &&
                     spr.containsPoint(x, y))
                    return false;
            }
            
            // The team -1 instance, not grabbing, may enter type 2 only while the tile under its
            // own current centre is 5 or 25.
            if (team == -1 && !Game2.grabbing)
            {
                int i = (getY() + height / 2) / 16;
                int j = (getX() + width / 2) / 16;
                if (Game2.tiles[ i ][ j ] != 5 && Game2.tiles[ i ][ j ] != 25)
                    return false;
            }
            
            // Without checkPoints, the point must be one of Game2's points.
            if (!checkPoints && 
                Game2.pointIndex(x, y) == -1)
                return false;
            
            return true;
        }
        else
            return false;

        return false;
    }
        
    /**
     * Classifies tile (a, b) for canMoveTo: 1 open, 2 conditional, 0 blocked. Out of range counts
     * as 0.
     */
    byte tileType(int a, int b)
    {
        if (a >= 0 && a < Game2.tiles.length && b >= 0 && b < Game2.tiles[ 0 ].length)
            {
                // && binds first: in tile mode 0, values below 10 other than 7, plus 25; in any
                // other mode, values below 5. Example: in mode 0, value 3 gives 1 and value 12
                // falls through.
                if (Game2.tileMode == 0 && 
                    Game2.tiles[ a ][ b ] != 7 && (Game2.tiles[ a ][ b ] < 10 || Game2.tiles[ a ][ b ] == 25) || 
                    Game2.tileMode != 0 && Game2.tiles[ a ][ b ] < 5)
                    return 1;
                
                else if (Game2.tiles[ a ][ b ] == 33 || Game2.tiles[ a ][ b ] == 34 ||
                         Game2.tiles[ a ][ b ] == 43 || Game2.tiles[ a ][ b ] == 44)
                    return 1;
                else  if (team == -1 && Game2.tiles[ a ][ b ] == 26)
                    return 2;
                else  if (team == -1 && Game2.tiles[ a ][ b ] == 7 && Game2.grabbing)
                {
                    // Value 7 while the team -1 instance grabs is conditional only at the listed
                    // stage, row and column pairs and blocks elsewhere; otherwise value 7 in mode
                    // 0 is open.
                    if ((Game2.stage == 0 && a == 8 && (b == 6 || b ==7)) ||
                        (Game2.stage == 5 && a == 2 && (b == 1 || b == 2)))
                    return 2;
                else
                    return 0;
                }
                else  if (Game2.tileMode == 0 && Game2.tiles[ a ][ b ] == 7)
                    return 1;
                else
                    return 0;
            }
        return 0;
    }
        
    /**
     * Direction codes: 2 lowers y, 4 lowers x, 6 raises x and 8 raises y. 10 minus a code gives
     * the opposite (10 - 4 = 6). step is in pixels. arrived is cleared first and set only when the
     * move was fully blocked. With step 0 it stays false.
     */
    void stepMove(byte dir, byte step)
    {
        arrived = false;
        
        if (step == 0)
            return;
        // Example: xPos 2560 gives pixel 10.
        short sx = (short)(xPos >> 8);
        short sy = (short)(yPos >> 8);
        if (kind == 4)
        {   
            // moves freely, only kept inside the screen
            switch (dir)
            {
                case 2:
                    sy -= step;
                    break;
                case 4:
                    sx -= step;
                    break;
                case 6:
                    sx += step;
                    break;
                case 8:
                    sy += step;
                    break;
            }
            
            // Example: with a screen 240 wide and width 30, sx 225 is clamped to 210.
            if (sx < 0)
                sx = 0;
            else if (sx + width > Game2.screen.getWidth())
                sx = (short)(Game2.screen.getWidth() - width);
            
            if (sy < 0)
                sy = 0;
            else if (sy + height > Game2.screen.getHeight())
                sy = (short)(Game2.screen.getHeight() - height);
            
            setPosition(sx, sy);
            return;
        }
        
        // Other kinds move their collision box, offset included, then convert back; an unchanged
        // box counts as arrived.
        int[] box = slideOutOfWall(dir, sx + offsetX, sy + offsetY, width, height, step, false);
        if (sx + offsetX == box[0] && sy + offsetY == box[1])
            arrived = true;
        else
        setPosition(box[0] - offsetX, box[1] - offsetY);
    }
    
    /**
     * Moves the team -1 instance by deltaX and deltaY and handles grabbing a point: while grabbing
     * it moves with the point and may drag it. Afterwards, a centre over a point starts a grab
     * when key 3 is down, or runs script 4 and snaps back; any other position clears grabbing.
     */
    void pushPlayer()
    {
        arrived = false;
        
        int[] d = new int[]{ getX(), getY() };
        if (Game2.grabbing)
        {
            // Offset from the grabbed point, kept so the instance moves with it.
            int[] box = 
                new int[]{ d[ 0 ] - Game2.playerPoints[ Game2.playerIndex ][ 1 ], 
                           d[ 1 ] - Game2.playerPoints[ Game2.playerIndex ][ 2 ] };
            
            boolean whipping = false;
            // Holding in stance 1 ramps grabTimer up to 5 and sets grabDir opposite the facing;
            // otherwise grabTimer decays by 1 per update.
            if (target != null && stance == 1)
            {
                Game2.grabTimer++; 
                if (Game2.grabTimer > 5)
                    Game2.grabTimer = 5;

                Game2.grabDir = (byte)(10 - moveMode);
                whipping = true;
            }
            
            if (!whipping && Game2.grabTimer > 0)
            {
                Game2.grabTimer--;
                if (Game2.grabTimer <= 0)
                    Game2.grabTimer = 0;
            }
            
            // Drags the point grabTimer pixels in grabDir with a 12 by 12 box inset 2 and the
            // point check on; a drag that leaves the point in place sets grabTimer to 0.
            if (Game2.grabTimer > 0)
            {
                int[] ref = 
                    slideOutOfWall(Game2.grabDir, Game2.playerPoints[ Game2.playerIndex ][ 1 ] + 2,
                                                  Game2.playerPoints[ Game2.playerIndex ][ 2 ] + 2, 12, 12,
                                   Game2.grabTimer, true);
                
                if (Game2.playerPoints[ Game2.playerIndex ][ 1 ] == ref[ 0 ] - 2 && 
                    Game2.playerPoints[ Game2.playerIndex ][ 2 ] == ref[ 1 ] - 2)
                    Game2.grabTimer = 0;
                
                Game2.playerPoints[ Game2.playerIndex ][ 1 ] = (short)(ref[ 0 ] - 2);
                Game2.playerPoints[ Game2.playerIndex ][ 2 ] = (short)(ref[ 1 ] - 2);
            }
            
            // Each update that ends with no drag calls GameUtil.useItem with the stage.
            if (Game2.grabTimer == 0)
                GameUtil.useItem(Game2.stage);

            setPosition(Game2.playerPoints[ Game2.playerIndex ][ 1 ] + box[ 0 ],
                        Game2.playerPoints[ Game2.playerIndex ][ 2 ] + box[ 1 ]);
        }
        if (!Game2.grabbing)
            Game2.grabTimer = 0;
        
        int[] box = new int[]{ getX(), getY() };
        
        // deltaX and deltaY are fixed point and >> 8 gives pixels. State 4 stands still and a stun
        // halves speed. Example: 768 moves 3 pixels, or 1 when stunned.
        if (state == 4) { deltaX = 0; deltaY = 0; }
        if (Game2.stunned)
        {
            deltaX /= 2;
            deltaY /= 2;
        }
        if (deltaX > 0)
            box = slideOutOfWall((byte)6, getX(), getY(), width, height, deltaX >> 8, false);
        else if (deltaX < 0)
            box = slideOutOfWall((byte)4, getX(), getY(), width, height, -deltaX >> 8, false);
        if (deltaY > 0)
            box = slideOutOfWall((byte)8, getX(), getY(), width, height, deltaY >> 8, false);
        else if (deltaY < 0)
            box = slideOutOfWall((byte)2, getX(), getY(), width, height, -deltaY >> 8, false);
        
        if (box[0] == getX() && 
            box[1] == getY())
            arrived= true;
        else
        setPosition(box[0], box[1]);
       
        // Tests the box centre against Game2's points in tile mode 0.
        byte point = Game2.pointIndex(box[0] + (width / 2), box[1] + (height / 2));
        if (Game2.tileMode == 0 && point != -1)
        {
            if (Game2.keyDown[ 3 ])
            {
                Game2.playerIndex = point;
                Game2.grabbing = true;
            }
            else
            {
            // Entering without key 3 starts script 4 and puts the instance back where the call
            // began.
            ScriptRunner.startScript(4);
            setPosition(d[0], d[1]);
            }
        }
        else
            Game2.grabbing = false;
    }
    
    /**
     * Moves a box step pixels in dir if both leading corners are free and returns the new
     * top-left. One blocked corner tries the whole move shifted 5 pixels toward the free side;
     * both blocked tries a third of the step. If nothing fits, the input position is returned,
     * which callers read as arrived.
     */
    int[] slideOutOfWall(byte dir, int sx, int sy, int width, int height, int step, boolean checkOthers)
    { 
        int[] box = new int[]{ sx, sy };

        // right and bottom are one past the box, so the corners tested lie just outside it.
        int left = sx;
        int right = sx + width;
        int top = sy;
        int bottom = sy + height;

        // when one corner is blocked, try sliding 5 pixels around it
        switch (dir)
        {
            case 2:
            {
                boolean first = canMoveTo(left, top - step, checkOthers);
                boolean second = canMoveTo(right, top - step, checkOthers);

                if (first && second)
                {
                    box[1] = sy - step;
                }
                else if (!first && second)
                {
                    int a = 5;
                    if (canMoveTo(left + a, top - step, checkOthers) && canMoveTo(right + a, top - step, checkOthers))
                    {
                        box[0] += a;
                        box[1] = sy - step;
                    }
                }
                else if (first && !second)
                {
                    int a = 5;
                    if (canMoveTo(left - a, top - step, checkOthers) && canMoveTo(right - a, top - step, checkOthers))
                    {
                        box[0] -= a;
                        box[1] = sy - step;
                    }
                }
                else
                {
                    // Example: step 9 against a wall retries 3 pixels; step 2 retries 0, which
                    // leaves the box in place.
                    int i = step / 3;
                    if (canMoveTo(left, top - i, checkOthers) && 
                        canMoveTo(right, top - i, checkOthers))
                        box[1] = sy - i;
                }
                break;
            }
            case 4:
            {
                boolean first = canMoveTo(left - step, top, checkOthers); 
                boolean second = canMoveTo(left - step, bottom, checkOthers); 

                if (first && second) 
                {
                    box[0] = sx - step;
                }
                else if (!first && second)
                {
                    int a = 5;
                    if (canMoveTo(left - step, top + a, checkOthers) && canMoveTo(left - step, bottom + a, checkOthers))
                    {
                        box[1] += a;
                        box[0] = sx - step;
                    }
                }
                else if (first && !second)
                {
                    int a = 5;
                    if (canMoveTo(left - step, top - a, checkOthers) && canMoveTo(left - step, bottom - a, checkOthers))
                    {
                        box[1] -= a;
                        box[0] = sx - step;
                    }
                }
                else
                {
                    int i = step / 3;
                    if (canMoveTo(left - i, top, checkOthers) && canMoveTo(left - i, bottom, checkOthers))
                        box[0] = sx - i;
                }
                break;
            }
            case 6:
            {
                boolean first = canMoveTo(right + step, top, checkOthers); 
                boolean second = canMoveTo(right + step, bottom, checkOthers); 

                if (first && second)
                {
                    box[0] = sx + step;
                }
                else if (!first && second)
                {
                    int a = 5;
                    if (canMoveTo(right + step, top + a, checkOthers) && canMoveTo(right + step, bottom + a, checkOthers))
                    {
                        box[1] += a;
                        box[0] = sx + step;
                    }
                }
                else if (first && !second)
                {
                    int a = 5;
                    if (canMoveTo(right + step, top - a, checkOthers) && canMoveTo(right + step, bottom - a, checkOthers))
                    {
                        box[1] -= a;
                        box[0] = sx + step;
                    }
                }
                else
                {
                    int i = step / 3;
                    if (canMoveTo(right + i, top, checkOthers) && canMoveTo(right + i, bottom, checkOthers))
                        box[0] = sx + i;
                }
                break;
            }
            case 8:
            {
                boolean first = canMoveTo(left, bottom + step, checkOthers);
                boolean second = canMoveTo(right, bottom + step, checkOthers);

                if (first && second)
                {
                    box[1] = sy + step;
                }
                else if (!first && second)
                {
                    int a = 5;
                    if (canMoveTo(left + a, bottom + step, checkOthers) && canMoveTo(right + a, bottom + step, checkOthers))
                    {
                        box[0] += a;
                        box[1] = sy + step;
                    }
                }
                else if (first && !second)
                {
                    int a = 5;
                    if (canMoveTo(left - a, bottom + step, checkOthers) && canMoveTo(right - a, bottom + step, checkOthers))
                    {
                        box[0] -= a;
                        box[1] = sy + step;
                    }
                }
                else
                {
                    int i = step / 3;
                    if (canMoveTo(left, bottom + i, checkOthers) && 
                        canMoveTo(right, bottom + i, checkOthers))
                        box[1] = sy + i;
                }
                break;
            }
        }
        
        return box;
    }
    
    /**
     * On the chosen axis (x when check is true) and within threshold, returns the code that moves
     * away from the hero. Example: threshold 70 and dx -20 give 4. Otherwise a 0-9 roll under 7
     * gives a random code, and the rest keep moveMode.
     */
    byte pickDirectionTo(byte threshold, boolean check)
    {
        byte moveDir = 0;
        
        int dx = (this.xPos - Game2.hero.xPos) >> 8;
        int dy = (this.yPos - Game2.hero.yPos) >> 8;

        if (check)
        {   
            if (Math.abs(dx) < threshold)
                if (dx < 0)
                    moveDir = 4;
                else
                    moveDir = 6;
        }
        else if (Math.abs(dy) < threshold)
            if (dy < 0)
                moveDir = 2;
            else
                moveDir = 8;
        
        if (moveDir == 0)
            if (GameUtil.randomInt(0, 9) < 7)
                moveDir = (byte)(GameUtil.randomInt(1, 4) * 2);
            else
                moveDir = this.moveMode;
        
        return moveDir;
    }
    
    /**
     * Returns the code that closes the gap to the hero on the chosen axis when that gap exceeds
     * threshold. Example: threshold 0 on y with dy 12 gives 2. Within threshold, a roll above 7
     * picks a random code and the rest keep moveMode.
     */
    byte pickDirectionAway(byte threshold, boolean check)
    {
        byte moveDir = 0;
        
        int dx = (this.xPos - Game2.hero.xPos) >> 8;
        int dy = (this.yPos - Game2.hero.yPos) >> 8;

        if (check)
        {   
            if (dx < -threshold)
                moveDir = (byte)6;
            if (dx > threshold)
                moveDir = (byte)4;
        }
        else 
        {
            if (dy < -threshold)
                moveDir = (byte)8;
            if (dy > threshold)
                moveDir = (byte)2;
        }
        
        if (moveDir == 0)
        {
            if (GameUtil.randomInt(0, 9) > 7)
                moveDir = (byte)(GameUtil.randomInt(1, 4) * 2);
            else
                moveDir = this.moveMode;
        }
        
        return moveDir;
    }
    
    /**
     * Keeps moveMode unless it stands ahead of the hero along the hero's facing: within the
     * lateral margin it sidesteps with pickDirectionTo, outside it moves opposite to the hero's
     * facing. A wall on the last step with an unchanged result turns it toward the hero on a
     * random axis.
     */
    byte chooseDirection(int dx, int dy, int rx, int ry)
    {
        byte moveDir = moveMode;
        
        // step out of the way when in front of the hero
        if (Game2.hero.moveMode == 2 && dy < 0)
        {
            if (Math.abs(dx) < rx)
                moveDir = pickDirectionTo((byte)rx, true);
            else
                moveDir = 8;
        }
        else if (Game2.hero.moveMode == 4 && dx < 0)
        {
            if (Math.abs(dy) < ry)
                moveDir = pickDirectionTo((byte)ry, false);
            else
                moveDir = 6;
        }
        else if (Game2.hero.moveMode == 6 && dx > 0)
        {
            if (Math.abs(dy) < ry)
                moveDir = pickDirectionTo((byte)ry, false);
            else
                moveDir = 4;
        }
        else if (Game2.hero.moveMode == 8 && dy > 0)
        {
            if (Math.abs(dx) < rx)
                moveDir = pickDirectionTo((byte)rx, true);
            else
                moveDir = 2;
        }
        
        if (arrived)
        { if (!arrived || moveDir == moveMode)
            moveDir = pickDirectionAway((byte)0, GameUtil.randomInt(0, 1) == 0);
        }
        
        return moveDir;
    }
    
    /**
     * True when more than 15 pixels ahead along the hero's facing and within 10 across it.
     * Example: hero facing 6, dx 20 and dy 4 give true.
     */
    boolean isAheadOfPlayer(int dx, int dy)
    {
        if (Game2.hero.moveMode == 2 && dy < -15 && Math.abs(dx) < 10)
            return true;
        else if (Game2.hero.moveMode == 4 && dx < -15 && Math.abs(dy) < 10)
            return true;
        else if (Game2.hero.moveMode == 6 && dx > 15 && Math.abs(dy) < 10)
            return true;
        else if (Game2.hero.moveMode == 8 && dy > 15 && Math.abs(dx) < 10)
            return true;
        else
            return false;
    }
        
    /**
     * Returns {direction, step} for hit reactions. Every 8th frame it snaps onto the hero's line
     * at an offset of 0 to 2. On every 10th frame more than 16 pixels away (larger axis) it may
     * retarget with step frameOffset + 2; otherwise it swings between 4 and 6 at half the step.
     */
    byte[] chooseRandomMove(byte frameOffset)
    {
        byte[] box = new byte[]{ moveMode, frameOffset };
        
        boolean n = true;
        // n turns false only when this call snapped x onto a hero facing 2 or 8; it picks the axes
        // for the retarget below.
        if (Game2.frameCounter % 8 == 0)
        switch (Game2.hero.moveMode)
        {
            case 2:
            case 8:
                setPosition(Game2.hero.getX() + (Game2.frameCounter % 3), getY());
                n = false;
                break;
            case 4:
            case 6:
                setPosition(getX(), Game2.hero.getY() + (Game2.frameCounter % 3));
                break;
        }
        
        int dx = this.xPos - Game2.hero.xPos;
        int dy = this.yPos - Game2.hero.yPos;
        
        int d = Math.max(Math.abs(dx >> 8),
                         Math.abs(dy >> 8));
        int a = GameUtil.randomInt(0, 9);
        // A roll under 4 with more than 10 hit points steps away when within 50 on one axis, under
        // 8 closes in on the other axis, and higher keeps the direction with the base step.
        if (Game2.frameCounter % 10 == 0 && d > 16)
        {
                if (a < 4 && countdown > 10)
                {
                    box[ 0 ] = pickDirectionTo((byte)50, !n);
                    box[ 1 ] += 2;
                }
                else if (a < 8)
                {
                    box[ 0 ] = pickDirectionAway((byte)0, n);
                    box[ 1 ] += 2;
                }
        }     
        else
        {    
            // Example: frameOffset 4 on a normal frame turns 4 into 6 or 6 into 4, any other code
            // into 4, with step 2.
            if (box[ 0 ] != 4 && box[ 0 ] != 6)
                box[ 0 ] = 4;
            else
                box[ 0 ] = (byte)(10 - box[ 0 ]);        

            box[ 1 ] = (byte)((frameOffset >> 1) + 0);
        }
        return box;
    }
    
    /**
     * Tests box {offsetX, offsetY, width, height} placed at (xx, yy) against this collision box; a
     * box with zero width or height counts as overlapping.
     */
    boolean overlapsHitbox(int xx, int yy, byte[] box)
    {
        if (box[2] == 0 || box[3] == 0)
            return true;
       
        byte[] box2 = new byte[]{ offsetX, offsetY, width, height };
        
        return GameUtil.boxesOverlap(xx, yy, box, getX(), getY(), box2);
    }
    
    /**
     * A new array each call, in the layout overlapsHitbox expects.
     */
    byte[] hitbox()
    {
        return new byte[]{ offsetX, offsetY, width, height };
    }
    
    /**
     * Adds one to a Game2.killCounts slot by kind, cell and level; level-2 kinds 10, 11 and 14 and
     * unlisted combinations add nothing. Example: kind 2 cell 9 uses slot 2.
     */
    void countKill(int kind, int cell, int level) 
    {
        if (kind == 9 && cell == 2)
            Game2.killCounts[0]++;
        else if (kind == 9 && cell == 3)
            Game2.killCounts[1]++;
        else if (kind == 2 && cell == 9)
            Game2.killCounts[2]++;
        else if (kind == 10 && level != 2)
            Game2.killCounts[3]++;
        else if (kind == 11 && level != 2)
            Game2.killCounts[4]++;
        else if (kind == 2 && cell == 8)
            Game2.killCounts[5]++;
        else if (kind == 14 && level != 2)
            Game2.killCounts[6]++;
    }
    
    /**
     * Chooses the team -1 cell for moveMode, state and stance, using the same blocks spriteFrame
     * decodes, and sets Game2.knockX and knockY per direction. State 2 also creates the held
     * kind-8 sprite at the alternate frame point.
     */
    void beginAttack()
    {
        // State 3 swaps to kind 11 and its map and returns early, leaving knockback and the held
        // sprite alone; leaving state 3 swaps back to kind 0.
        if (state == 3 && kind != 11)
        {
            kind = 11;
            this.map = Game2.maps[this.kind];
            setCell(2, false);
            return;
        }
        else if (state != 3 && kind == 11)
        {
            kind = 0;
            this.map = Game2.maps[this.kind];
        }
        
        switch (moveMode)
        {
            case 2:
                Game2.knockX = 5;
                Game2.knockY = -7;
                // Direction 2: hold cell 9; idle 5, or 7 while an attack is active with
                // heroFlags[0] 1; other states 6 or 8. The held sprite sits one depth behind.
                if (state == 2)
                {
                    setCell(9, true);
                    
                    byte[] q = getAltFrameData();
                    target = new Sprite(8);
                    target.setPosition(getX() + q[0], getY() + q[1]);
                    target.depth = (byte)(depth - 1);
                    if (stance == 0)
                        target.setCell(5, false);
                    // At level 0 the stance-1 cell is 12, from level 1 it is 23, the same cells
                    // update keeps in step later.
                    if (stance == 1 && energy > 0)
                    {
                        if (level == 0)
                            target.setCell(12, false);
                        else
                            target.setCell(23, false);
                    }
                }
                else if (state == 0)
                {
                    if (Game2.attackActive && Game2.heroFlags[ 0 ] == 1)
                        setCell(7, true);
                    else
                        setCell(5, true);
                }
                else
                {
                    if (Game2.attackActive && Game2.heroFlags[ 0 ] == 1)
                        setCell(8, true);
                    else
                        setCell(6, true);
                }
                break;
            case 4:
                Game2.knockX = -4;
                Game2.knockY = 2;
                if (state == 2)
                {
                    setCell(19, true);
                    
                    byte[] q = getAltFrameData();
                    target = new Sprite(8);
                    target.setPosition(getX() + q[0], getY() + q[1]);
                    target.depth = 5;
                    if (stance == 0)
                        target.setCell(1, false);
                    if (stance == 1 && energy > 0)
                    {
                        if (level == 0)
                            target.setCell(16, false);
                        else
                            target.setCell(22, false);
                    }
                }
                else if (state == 0)
                {
                    if (Game2.attackActive && Game2.heroFlags[ 0 ] == 1)
                        setCell(17, true);
                    else
                        setCell(15, true);
                }
                else
                {
                    if (Game2.attackActive && Game2.heroFlags[ 0 ] == 1)
                        setCell(18, true);
                    else
                        setCell(16, true);
                }
                break;
            case 6:
                Game2.knockX = 15;
                Game2.knockY = 2;
                if (state == 2)
                {
                    setCell(14, true);
                    
                    byte[] q = getAltFrameData();
                    target = new Sprite(8);
                    target.setPosition(getX() + q[0], getY() + q[1]);
                    target.depth = 5;
                    if (stance == 0)
                        target.setCell(3, false);
                    if (stance == 1 && energy > 0)
                    {
                        if (level == 0)
                            target.setCell(18, false);
                        else
                            target.setCell(20, false);
                    }
                }
                else if (state == 0)
                {
                    if (Game2.attackActive && Game2.heroFlags[ 0 ] == 1)
                        setCell(12, true);
                    else
                        setCell(10, true);
                }
                else
                {
                    if (Game2.attackActive && Game2.heroFlags[ 0 ] == 1)
                        setCell(13, true);
                    else
                        setCell(11, true);
                }
                break;
            case 8:
                Game2.knockX = 5;
                Game2.knockY = 8;
                if (state == 2)
                {
                    setCell(4, true);
                    
                    byte[] q = getAltFrameData();
                    target = new Sprite(8);
                    target.setPosition(getX() + q[0], getY() + q[1]);
                    target.depth = 5;
                    if (stance == 0)
                        target.setCell(7, false);
                    if (stance == 1 && energy > 0)
                    {
                        if (level == 0)
                            target.setCell(14, false);
                        else
                            target.setCell(21, false);
                    }
                }
                else if (state == 0)
                {
                    if (Game2.attackActive && Game2.heroFlags[ 0 ] == 1)
                        setCell(2, true);
                    else
                        setCell(0, true);
                }
                else
                {
                    if (Game2.attackActive && Game2.heroFlags[ 0 ] == 1)
                        setCell(3, true);
                    else
                        setCell(1, true);
                }
                break;
        }
        
        // A stance 1 hold needs energy above 0. Otherwise the new sprite is dropped.
        if (state == 2 && stance == 1 && energy <= 0)
            target = null;
        // State 4 stands still.
        if (state == 4)
        { deltaX = 0; deltaY = 0; }
    }
    
    /**
     * effectTimer 10 lets update clear the effect after 10 updates.
     */
    void setEffect(byte kind)
    {
        effect = kind;
        effectTimer = 10;
    }
    
    /**
     * Places minion slots 1 to 4 around this enemy at distance dist, skipping empty slots and
     * minions hit this call, and zeroes their step so they do not walk away.
     */
    void placeMinions(int dist, int offset)
    {
        for (byte i = 1; i <= 4; i++)
        {
            if (Game2.minions[ i ] == null || Game2.minions[ i ].stance == 1)
                continue;

            Game2.minions[ i ].frame = 0;
            // Slots take columns two apart, a quarter turn each, and offset turns the ring.
            // Example: offset 3 puts slots 1 to 4 at columns 3, 5, 7 and 1. The -8 and -4 shift
            // each minion from that point.
            int[] box = minionOffset(dist, (offset + ((i - 1) * 2)) % 8);
            Game2.minions[ i ].setPosition(box[ 0 ] - 8,  
                                            box[ 1 ] - 4);
        }
    }
    
    /**
     * Column 0 is below the box, 2 to its right, 4 above and 6 to its left; odd columns are
     * diagonals pushed out by two thirds of dist. Example: dist 16 moves a diagonal 10 on each
     * axis.
     */
    int[] minionOffset(int dist, int col)
    {
        int[] box = new int[2];
        
        switch (col)
        {
        case 0:
            box[ 0 ] = getX() + width / 2;
            box[ 1 ] = getY() + height + 2 + dist;
            break;
        case 1:
            box[ 0 ] = getX() + width + (dist * 2 / 3);
            box[ 1 ] = getY() + height + 1 + (dist * 2 / 3);
            break;
        case 2:
            box[ 0 ] = getX() + width + 1 + dist;
            box[ 1 ] = getY() + height / 2;
            break;
        case 3:
            box[ 0 ] = getX() + width + (dist * 2 / 3);
            box[ 1 ] = getY() - 1 - (dist * 2 / 3);
            break;
        case 4:
            box[ 0 ] = getX() + width / 2;
            box[ 1 ] = getY() - 2 - dist;
            break;
        case 5:
            box[ 0 ] = getX() - 4 - (dist * 2 / 3);
            box[ 1 ] = getY() - 4 - (dist * 2 / 3);
            break;
        case 6:
            box[ 0 ] = getX() - 4 - dist;
            box[ 1 ] = getY() + height / 2;
            break;
        case 7:
            box[ 0 ] = getX() - 4 - (dist * 2 / 3);
            box[ 1 ] = getY() + height + 1 + (dist * 2 / 3);
            break;
        }
        
        return box;
    }
    
    /**
     * Mirrored, the box moves to the far edge of the tile image; unmirrored it returns to offset
     * 0. Example: a getTileX value of 40 with width 15 gives offsetX 25.
     */
    void setMirrored(boolean target)
    {
        super.setMirrored(target);
        
        if (target)
            this.offsetX = (byte)(this.map.getTileX(tileIndex) - width);
        else
            this.offsetX = 0;
    }
    
    /**
     * Tests a hit from the hero's target and returns the damage: hurt when the hero is in stance
     * 0, also setting stance 1; kill at hero level 0 otherwise; 1 at level 1, with a stun when a
     * 0-9 roll is under stun and state is below 2. Needs Game2.hero.target set.
     */
    byte checkContact(int hurt, int kill, int fear, int stun)
    {
        byte act = 0;
        
        // Hit points must remain, and a lifted enemy (yOffset 15 or more) is reached only by
        // direct box overlap.
        if (countdown > 0 &&
            (yOffset < 15 || overlapsHitbox(Game2.hero.target.getX(), Game2.hero.target.getY(), Game2.hero.target.getAltFrameData())) &&
            collidesWith(Game2.hero.target))
        {
            if (Game2.hero.stance == 0)
            {
                act = (byte)hurt;
                stance = 1;
            }
            else if (Game2.hero.level == 0)
                act = (byte)kill;
            else if (Game2.hero.level == 1)
            {
                act = 1;
                if ((GameUtil.randomInt(0, 9) < stun) && state < 2)
                {
                    effect = 7;
                    state = 1;
                }
            }
        }
        
        return act;
    }
    
    /**
     * Queues damage on the hero for this call: k for body contact and a for the target sprite.
     * Nothing happens while scripts are paused or during hit stop.
     */
    void applyHeroBonus(boolean direct, int k, int a)
    {
        if (ScriptRunner.updateRunning && Game2.hitStop == 0)
        {
            if (direct && 
                (yOffset < 5 || 
                overlapsHitbox(Game2.hero.getX(), Game2.hero.getY(), Game2.hero.getFrameData())) && 
                Game2.hero.collidesWith(this))
                Game2.pendingDamage += k;
            
            if (target != null && Game2.hero.collidesWith(target))
                Game2.pendingDamage += a;
            
            // skipFrame is set for any queued damage, including amounts queued earlier by other
            // enemies.
            if (Game2.pendingDamage > 0)
                Game2.hero.skipFrame = true;
        }
    }
}
