/**
 * Models one animated, movable game object whose frames, boxes and per-sequence motion come from
 * the frame set Game.frameSets[kind]. setCell picks a sequence (cell), nextTile walks its steps
 * with per-step durations, and draw renders the current tile and then advances that timing, so
 * animation runs at the draw rate. advance handles an attached child, runs process for the kind-
 * and cell-specific rules, and then adds the velocity to the fixed-point position. These rules
 * read and write shared static state in Game and ScriptRunner (the player, stage and map numbers,
 * record tables and energy), and checkTrigger starts scripts when the player's probe point enters
 * the sprite.
 */
public class Sprite {
    // Positions are fixed point with 8 fractional bits.
    int xPos;
    int yPos;
    /**
     * Velocity in the same fixed-point units, added on each advance unless flags[3] is set.
     * setCell zeroes it first, and only setCell with applyMotion loads a nonzero value. For
     * example, 64 moves a quarter pixel per advance.
     */
    int deltaX;
    int deltaY;
    /**
     * Subtracted from y in collidesWith, touches and checkCollision, but not in containsPoint or
     * collidesAt.
     */
    int yOffset = 0;
    /**
     * When this equals 2, process removes sprites of kind 2 on cells 2 and 3, and of kind 1 on
     * cell 13, each with a spawned effect.
     */
    byte trigger;
    int kind;
    /**
     * Must match kind. The constructor and the transformation in process both reload it from
     * Game.frameSets after kind is set.
     */
    SpriteFrame map;
    /**
     * Index 0 mirrors horizontally and index 1 vertically, and each also flips the sign of the
     * velocity taken in setCell. Index 2 freezes the sprite so that advance skips process and
     * movement. Index 3 keeps process running but suppresses movement. Index 4 is the highlight
     * that setFlagFor recomputes.
     */
    boolean[] flags = new boolean[5];
    /**
     * Tile of the current step in map. A value of -1 means no animation: advance then does
     * nothing, nextTile returns -1, and the frame boxes read as all zero.
     */
    int tileIndex;
    /**
     * Animation sequence in map. A value of -1 clears the tile and the step.
     */
    int cell;
    int stepIndex;
    /**
     * Ticks spent on the current step, compared with the step's duration from getPointY. As a byte
     * it wraps past 127, and a negative value makes nextTile(0) return -1 without advancing.
     */
    byte stepCount;
    /**
     * Set only when the sequence has at most one point. draw then stops calling nextTile, and
     * process does not restart the cell.
     */
    boolean atEnd;
    /**
     * Set when nextTile tries to pass the last step. process checks it to loop, chain to another
     * cell, or remove the sprite.
     */
    boolean finished;
    /**
     * Script slot passed to ScriptRunner.startScript. A negative value stops checkTrigger from
     * firing.
     */
    short slot;
    /**
     * Chooses the non-action trigger condition in checkTrigger. Mode -1 fires whenever the probe
     * is inside, 0 needs player actionPhase 1, and 5 needs an item; any other value fires only on
     * an action.
     */
    short mode;
    /**
     * Only a value of 1 lets checkTrigger(true) fire.
     */
    byte triggerType;
    /**
     * Set to 20 when a trigger fires, then counted down by later non-firing checkTrigger calls
     * while scripts update. checkTrigger's firing test does not read it.
     */
    byte cooldown = 0;
    /**
     * Marks the sprite for removal. A parent drops its reference to such a child on its next
     * advance.
     */
    boolean removed;
    /**
     * Drawn behind this sprite when its depth is lower and in front otherwise. It is advanced
     * along with the parent unless its kind is 1.
     */
    Sprite child;
    /**
     * When set, the next draw on an even Game.tick is skipped and clears it. Draws on odd ticks
     * still happen.
     */
    boolean skipFrame;
    /**
     * Selects one of ten drift directions, 1 to 10, for kind 7 cell 5. Any other value leaves the
     * sprite in place.
     */
    byte moveMode = 0;
    /**
     * Per-tick counter for the kind 3 cell 1 and kind 1 cell 10 rules, starting at 10.
     */
    short countdown = 10;
    /**
     * Draw order relative to child. Children created in process get one more than their parent, so
     * they draw in front.
     */
    byte depth;

    /**
     * Leaves kind and slot at 0, map null and depth 0, unlike the other constructor. map must be
     * set before setCell, draw or the box methods are used.
     */
    Sprite() {
    }

    /**
     * Takes the frame set for kind and sets depth 1 and slot -1, so no script fires until setState
     * is called. cell and tileIndex stay at 0 until setCell.
     */
    public Sprite(int kind) {
        this.kind = kind;
        this.map = Game.frameSets[this.kind];

        for(int i = 0; i < this.flags.length; ++i) {
            this.flags[i] = false;
        }

        this.depth = 1;
        this.slot = -1;
    }

    /**
     * Starts sequence cell from its first step, clearing velocity and end flags, or clears the
     * animation when cell is -1. With applyMotion, frame-set flag bit 1 loads deltaX from
     * anchors[cell*4] and bit 2 loads deltaY from anchors[cell*4+1], each negated when mirrored;
     * an anchor of 64 with flags[0] set gives deltaX -64. Without applyMotion the sprite is left
     * motionless.
     */
    void setCell(int cell, boolean applyMotion) {
        this.deltaX = 0;
        this.deltaY = 0;
        this.atEnd = false;
        this.finished = false;
        this.cell = cell;
        if (this.cell == -1) {
            this.tileIndex = -1;
            this.stepIndex = -1;
        } else {
            this.stepIndex = 0;
            this.stepCount = 0;
            this.tileIndex = this.map.getPointX(this.cell, this.stepIndex);
            // Counts are read as unsigned bytes, so a stored -1 means 255. A sequence of zero or
            // one point is static and is marked both at its end and finished at once.
            if ((this.map.pointCounts[this.cell] & 0xFF) <= 1) {
                this.atEnd = true;
                this.finished = true;
            }

            this.getFrameData();
            if (applyMotion) {
                byte frameFlags = this.map.flags[this.cell];
                if ((frameFlags & 1) != 0) {
                    this.deltaX = this.map.anchors[this.cell * 4 + 0];
                    if (this.flags[0]) {
                        this.deltaX = -this.deltaX;
                    }
                }

                if ((frameFlags & 2) != 0) {
                    this.deltaY = this.map.anchors[this.cell * 4 + 1];
                    if (this.flags[1]) {
                        this.deltaY = -this.deltaY;
                    }
                }
            }
        }

    }

    /**
     * Flips the velocity only when the mirror state actually changes, so repeated calls with the
     * same value do not keep reversing it.
     */
    void setMirrored(boolean mirrored) {
        if (this.flags[0] != mirrored) {
            this.flags[0] = mirrored;
            this.deltaX = -this.deltaX;
        }
    }

    /**
     * Draws the child behind or in front according to depth, then this sprite at its pixel
     * position minus the view origin, then optional debug boxes, and finally advances the
     * animation one tick through nextTile(0).
     */
    public void draw(int viewX, int viewY) {
        if (this.child != null && this.child.depth < this.depth) {
            this.child.draw(viewX, viewY);
        }

        int screenX = (this.xPos >> 8) - viewX;
        int screenY = (this.yPos >> 8) - viewY;
        // A pending skip is consumed only on an even tick, so the sprite blinks out for one frame.
        if (this.skipFrame && Game.tick % 2 == 0) {
            this.skipFrame = false;
        } else {
            this.map.drawPart(screenX, screenY, this.flags[0], this.flags[1], this.tileIndex, this.flags[4]);
            if (this.flags[4] && Game.showHighlights) {
                GameUtils.drawHighlight(this.getX(), this.getY(), this.getFrameData());
            }
        }

        if (this.child != null && this.child.depth >= this.depth) {
            this.child.draw(viewX, viewY);
        }

        // In the debug view this draws the second box, then the first box, and for kind 0 a 2 by 2
        // mark at the probe offset that checkTrigger tests.
        if (Game.debugBoxes) {
            byte[] box = this.getAltFrameData();
            GameUtils.drawBox(box[0] + screenX, box[1] + screenY, box[2], box[3], 16711680);
            box = this.getFrameData();
            GameUtils.drawBox(box[0] + screenX, box[1] + screenY, box[2], box[3], 16776960);
            if (this.kind == 0) {
                GameUtils.drawBox(Game.probeOffsetX + screenX, Game.probeOffsetY + screenY, 2, 2, 65535);
            }
        }

        // Animation time moves here rather than in advance, so a sprite that is updated but not
        // drawn keeps its frame.
        if (!this.atEnd) {
            this.nextTile(0);
        }

    }

    /**
     * With steps 0, it counts one tick and moves one step only when stepCount reaches the step's
     * duration; a positive steps value jumps at once. Past the last step it stays on the last one
     * and sets finished. With two steps lasting 3 and 2, calls one and two stay on step 0, call
     * three moves to step 1, and call five sets finished and keeps step 1. It returns the tile, or
     * -1 when there is no tile or stepCount is negative.
     */
    int nextTile(int steps) {
        if (this.tileIndex < 0) {
            return -1;
        } else {
            if (steps == 0) {
                if (this.stepCount < 0) {
                    return -1;
                }

                ++this.stepCount;
                if (this.stepCount < this.map.getPointY(this.cell, this.stepIndex)) {
                    return this.tileIndex;
                }

                steps = 1;
            }

            this.stepIndex += steps;
            if (this.stepIndex >= (this.map.pointCounts[this.cell] & 0xFF)) {
                --this.stepIndex;
                this.finished = true;
            }

            this.tileIndex = this.map.getPointX(this.cell, this.stepIndex);
            this.getFrameData();
            this.stepCount = 0;
            return this.tileIndex;
        }
    }

    /**
     * Runs the uncontrolled path, in which the kind 8 chaining rules in process are skipped.
     */
    public void update() {
        this.advance(false);
    }

    /**
     * Handles the child first, then, if a tile exists, runs process and adds the velocity. With
     * flags[2] set, nothing moves or is processed apart from the kind 3 cell 1 check below.
     */
    public void advance(boolean controlled) {
        if (this.child != null) {
            if (this.child.removed) {
                this.child = null;
            } else if (this.child.kind != 1) {
                this.child.advance(controlled);
            }
        }

        if (this.tileIndex != -1) {
            // A kind 3 sprite on cell 1 is refrozen on its first frame each tick unless the
            // player's action sprite overlaps it, and it still checks its trigger while frozen.
            if (this.kind == 3 && this.cell == 1) {
                this.flags[2] = true;
                if (Game.player.actionSprite != null && this.collidesWith(Game.player.actionSprite)) {
                    this.flags[2] = false;
                }

                if (this.flags[2]) {
                    this.tileIndex = this.map.getPointX(this.cell, 0);
                }

                this.checkTrigger(false);
            }

            // Movement comes after process, so any setCell(..., false) done there has already
            // zeroed the velocity for this tick.
            if (!this.flags[2]) {
                this.process(controlled);
                if (!this.flags[3]) {
                    this.xPos += this.deltaX;
                    this.yPos += this.deltaY;
                }

            }
        }
    }

    /**
     * Applies per-tick rules chosen by kind and cell: the trigger check and highlight, one-shot
     * removals, what happens when a sequence finishes, and then contact with the player's action
     * sprite, energy drain, the activator countdown and drifting. removed is only a flag here.
     */
    void process(boolean controlled) {
        this.checkTrigger(false);
        this.setFlagFor(this.kind, this.cell);
        // Setting removed does not end this call, so the remaining rules still run for this tick.
        if (this.kind == 2 && this.cell == 2 && this.trigger == 2) {
            GameUtils.spawnEffect(this.kind, 6, this.getX(), this.getY());
            this.removed = true;
        }

        if (this.kind == 2 && this.cell == 3 && this.trigger == 2) {
            GameUtils.spawnEffect(this.kind, 7, this.getX(), this.getY());
            this.removed = true;
        }

        // Kind 1 cell 13 with trigger 2 spawns effect 14 and is removed, but it still falls
        // through to the finished rules.
        if (this.kind == 1 && this.cell == 13) {
            if (this.trigger == 2) {
                GameUtils.spawnEffect(14, 0, this.getX(), this.getY());
                this.removed = true;
            }
        } else if (this.kind == 8 && this.cell >= 8 && this.cell <= 11) {
            // Kind 8 cells 8 to 11 follow the origin of the player's second box and are removed
            // when finished. The return skips every later rule.
            if (this.finished) {
                this.removed = true;
            } else {
                byte[] box = Game.player.getAltFrameData();
                this.setPosition(Game.player.getX() + box[0], Game.player.getY() + box[1]);
            }

            return;
        }

        if (this.finished) {
            // Controlled kind 8 cells 12, 14, 16, 18, and 20 and up repeat while at least one item
            // 0 remains. When none remain, a cell of 20 or more is removed and clears the player's
            // actionPhase, while the others move to the next odd cell, and those odd cells end the
            // same way when they finish.
            if (controlled && this.kind == 8 && (
                    this.cell == 12
                            || this.cell == 14
                            || this.cell == 18
                            || this.cell == 16
                            || this.cell >= 20
            )) {
                if (GameUtils.itemCount((byte) 0) >= 1) {
                    this.setCell(this.cell, false);
                } else if (this.cell >= 20) {
                    this.removed = true;
                    Game.player.actionPhase = 0;
                } else {
                    this.setCell(this.cell + 1, false);
                }
            } else if (controlled && this.kind == 8 && (
                    this.cell == 13
                            || this.cell == 15
                            || this.cell == 19
                            || this.cell == 17
            )) {
                this.removed = true;
                Game.player.actionPhase = 0;
            } else if (controlled && this.kind == 8 && (
                    this.cell == 5
                            || this.cell == 7
                            || this.cell == 3
                            || this.cell == 1
            )) {
                // Cells 1, 3, 5 and 7 go back to the even cell before them while an item 5 exists;
                // otherwise the sprite ends and sets the player's actionState to 3.
                if (GameUtils.itemCount((byte) 5) >= 1) {
                    this.setCell(this.cell - 1, false);
                } else {
                    this.removed = true;
                    Game.player.actionState = 3;
                }
            } else if (controlled && this.kind == 8 && (
                    this.cell == 4
                            || this.cell == 6
                            || this.cell == 2
                            || this.cell == 0
            )) {
                // Cells 0, 2, 4 and 6 repeat while the item lasts, then move to the odd cell. For
                // example, cell 4 with no item 5 becomes cell 5, which is then removed.
                if (GameUtils.itemCount((byte) 5) >= 1) {
                    this.setCell(this.cell, false);
                } else {
                    this.setCell(this.cell + 1, false);
                }
            } else if (this.kind == 3 && this.cell == 1) {
                // countdown drops once per finished cycle, because the cell is restarted below.
                // Starting from 10, the tenth completion turns the sprite into its child or,
                // without a child, removes it.
                --this.countdown;
                if (this.countdown <= 0) {
                    if (this.child != null) {
                        // Turn into the child sprite.
                        this.kind = this.child.kind;
                        this.map = Game.frameSets[this.kind];
                        this.setCell(this.child.cell, false);
                        this.child = null;

                        // Marks only the first transform record whose stage and map match the
                        // current ones, setting it to 3.
                        for(int i = 0; i < Game.transformRecords.length; ++i) {
                            if (Game.currentStage == Game.transformRecords[i][1] && Game.currentMap == Game.transformRecords[i][2]) {
                                Game.transformRecords[i][0] = 3;
                                break;
                            }
                        }

                        // On stage 2 the sprite moves to the next slot; on other stages it takes
                        // ScriptRunner.scriptSpeed as its slot. mode 0 then makes it fire when the
                        // player's actionPhase is 1.
                        if (Game.currentStage == 2) {
                            ++this.slot;
                        } else {
                            this.slot = ScriptRunner.scriptSpeed;
                        }

                        this.mode = 0;
                    } else {
                        this.removed = true;
                    }
                }

                // Restarts the current cell, which after a transformation is the child's cell just
                // set.
                this.setCell(this.cell, false);
            } else if (this.kind == 7 && this.cell == 2) {
                // Kind 7 cells 2, 0 and 7 play once and are then removed.
                this.removed = true;
            } else if (this.kind == 7 && this.cell == 0) {
                this.removed = true;
            } else if (this.kind == 7 && this.cell == 7) {
                this.removed = true;
            } else if (!this.atEnd) {
                // Any other finished sequence with more than one point loops.
                this.setCell(this.cell, false);
            }
        }

        int i;
        // Only the first rule below whose kind and cell match runs.
        if (this.kind == 3 && this.cell == 5) {
            // Charging adds 5 energy per tick of contact and clamps the result, so with maxEnergy
            // 100 and energy 98 the energy becomes 100. Kind 3 cell 5 gives energy type 0 and
            // needs a stage other than 0 and unlocked[1]; kind 2 cell 5 below gives type 1 and
            // needs unlocked[2].
            if (Game.currentStage != 0 && Game.unlocked[1] && Game.player.actionSprite != null && Game.player.actionState == 0 && this.collidesWith(Game.player.actionSprite)) {
                Game.player.energyType = 0;
                Game.player.energy += 5;
                if (Game.player.energy > Game.maxEnergy) {
                    Game.player.energy = Game.maxEnergy;
                }
            }
        } else if (this.kind == 2 && this.cell == 5) {
            if (Game.unlocked[2] && Game.player.actionSprite != null && Game.player.actionState == 0 && this.collidesWith(Game.player.actionSprite)) {
                Game.player.energyType = 1;
                Game.player.energy += 5;
                if (Game.player.energy > Game.maxEnergy) {
                    Game.player.energy = Game.maxEnergy;
                }
            }
        } else if (this.kind == 2 && this.cell == 0) {
            // When hit by type 0 energy while the player's actionState is 1, the sprite switches
            // to cell 1, drops its script slot and sets the first object record at this stage, map
            // and tile to 1. Records hold the tile row at [3] and the column at [4], so a row 3,
            // column 5 record matches a sprite at pixel x 80, y 48.
            if (Game.player.actionSprite != null && Game.player.energyType == 0 && Game.player.actionState == 1 && this.collidesWith(Game.player.actionSprite)) {
                this.setCell(1, false);
                this.slot = -1;

                for(i = 0; i < Game.objectRecords.length; ++i) {
                    if (Game.objectRecords[i][1] == Game.currentStage
                            && Game.objectRecords[i][2] == Game.currentMap
                            && Game.objectRecords[i][3] * 16 == this.getY()
                            && Game.objectRecords[i][4] * 16 == this.getX()) {
                        Game.objectRecords[i][0] = 1;
                        break;
                    }
                }
            }
        } else if (controlled && this.kind == 8 && this.cell >= 12) {
            // While controlled, every third tick costs one energy. No lower bound is applied here.
            if (Game.tick % 3 == 0) {
                --Game.player.energy;
            }
        } else if (this.kind == 1 && this.cell == 10) {
            // After the first qualifying hit the child exists, so countdown keeps running on later
            // ticks without further hits. On the tenth tick, counting the hit, the child is
            // removed and the sprite moves to cell 11.
            if (Game.player.actionSprite != null && Game.player.energyType == 0 && Game.player.actionState == 1 && this.collidesWith(Game.player.actionSprite) || this.child != null) {
                if (this.child == null) {
                    this.child = new Sprite(3);
                    this.child.setCell(11, false);
                    this.child.setPosition(this.getX(), this.getY());
                    this.child.depth = (byte)(this.depth + 1);
                }

                --this.countdown;
                if (this.countdown <= 0) {
                    this.child.removed = true;
                    this.setCell(11, false);

                    // Activator records hold the map at [1], the tile row at [2] and the column at
                    // [3], a different layout from the object records.
                    for(i = 0; i < Game.activatorRecords.length; ++i) {
                        if (Game.activatorRecords[i][1] == Game.currentMap
                                && Game.activatorRecords[i][3] * 16 == this.getX()
                                && Game.activatorRecords[i][2] * 16 == this.getY()) {
                            Game.activatorRecords[i][0] = 1;
                            break;
                        }
                    }

                    if (Game.currentMap == 2) {
                        // Start the script once two activators on this map are done.
                        i = 2;

                        for(int k = 0; k < Game.activatorRecords.length; ++k) {
                            if (Game.activatorRecords[k][1] == Game.currentMap && Game.activatorRecords[k][0] == 1) {
                                --i;
                                if (i <= 0) {
                                    ScriptRunner.startScript(this.slot);
                                    break;
                                }
                            }
                        }
                    }

                    // The slot is cleared after use, so this sprite starts its script at most
                    // once.
                    this.slot = -1;
                }
            }
        } else if (this.kind == 7 && this.cell == 5) {
            // Drifts by a fixed step plus random jitter in whole pixels, dropping any fractional
            // position. Odd modes go left and even modes right; the base y step is negative for
            // modes 1 to 4, zero for 5 and 6, and positive for 7 to 10.
            switch (this.moveMode) {
                case 1:
                    this.setPosition(this.getX() - 1 + GameUtils.random(-3, 2), this.getY() - 3 + GameUtils.random(-1, 1));
                    break;
                case 2:
                    this.setPosition(this.getX() + 1 + GameUtils.random(-2, 3), this.getY() - 3 + GameUtils.random(-1, 1));
                    break;
                case 3:
                    this.setPosition(this.getX() - 2 + GameUtils.random(-3, 2), this.getY() - 2 + GameUtils.random(-1, 1));
                    break;
                case 4:
                    this.setPosition(this.getX() + 2 + GameUtils.random(-2, 3), this.getY() - 2 + GameUtils.random(-1, 1));
                    break;
                case 5:
                    this.setPosition(this.getX() - 3 + GameUtils.random(-1, 1), this.getY() + GameUtils.random(-3, 3));
                    break;
                case 6:
                    this.setPosition(this.getX() + 3 + GameUtils.random(-1, 1), this.getY() + GameUtils.random(-3, 3));
                    break;
                case 7:
                    this.setPosition(this.getX() - 2 + GameUtils.random(-3, 2), this.getY() + 2 + GameUtils.random(-1, 1));
                    break;
                case 8:
                    this.setPosition(this.getX() + 2 + GameUtils.random(-2, 3), this.getY() + 2 + GameUtils.random(-1, 1));
                    break;
                case 9:
                    this.setPosition(this.getX() - 1 + GameUtils.random(-3, 2), this.getY() + 3 + GameUtils.random(-1, 1));
                    break;
                case 10:
                    this.setPosition(this.getX() + 1 + GameUtils.random(-2, 3), this.getY() + 3 + GameUtils.random(-1, 1));
            }

            // On touching the player, it attaches a kind 7 cell 6 child raised by the player's
            // heightOffset, freezes the player with freezeTimer 20, clears the player's action
            // sprite, and removes itself.
            if (Game.player.collidesWith(this)) {
                Game.player.child = new Sprite(7);
                Game.player.child.setCell(6, false);
                Game.player.child.setPosition(Game.player.getX(), Game.player.getY() - Game.player.heightOffset);
                Game.player.child.depth = (byte)(Game.player.depth + 1);
                Game.player.flags[2] = true;
                Game.player.freezeTimer = 20;
                Game.player.actionSprite = null;
                this.removed = true;
            }

            // Reaching or leaving the edge of the map image, including x or y equal to 0, removes
            // the sprite.
            if (this.getX() <= 0 || this.getX() >= Game.mapImage.getWidth() || this.getY() <= 0 || this.getY() >= Game.mapImage.getHeight()) {
                this.removed = true;
            }
        }

    }

    // Returns x, y, width and height of the current frame's first box, mirrored if needed.
    byte[] getFrameData() {
        // offsets holds eight bytes per tile: x, y, width and height of the first box, then of the
        // second. Mirrored x is getMaxX minus x minus width, so with getMaxX 16, x 2 and width 5
        // the box starts at 9. No tile or no offsets gives an all-zero box, and each call returns
        // a new array.
        byte[] data = this.map.offsets;
        byte[] box = new byte[4];
        if (this.tileIndex != -1 && data != null) {
            box[1] = data[this.tileIndex * 8 + 1];
            box[2] = data[this.tileIndex * 8 + 2];
            box[3] = data[this.tileIndex * 8 + 3];
            if (this.flags[0]) {
                box[0] = (byte)(this.map.getMaxX(this.tileIndex)
                        - data[this.tileIndex * 8 + 0]
                        - box[2]);
            } else {
                box[0] = data[this.tileIndex * 8 + 0];
            }
        }

        return box;
    }

    // Same as getFrameData for the frame's second box.
    byte[] getAltFrameData() {
        // Reads bytes 4 to 7 of the tile's eight-byte entry.
        byte[] data = this.map.offsets;
        byte[] box = new byte[4];
        if (this.tileIndex != -1 && data != null) {
            box[1] = data[this.tileIndex * 8 + 4 + 1];
            box[2] = data[this.tileIndex * 8 + 4 + 2];
            box[3] = data[this.tileIndex * 8 + 4 + 3];
            if (this.flags[0]) {
                box[0] = (byte)(this.map.getMaxX(this.tileIndex)
                        - data[this.tileIndex * 8 + 4 + 0]
                        - box[2]);
            } else {
                box[0] = data[this.tileIndex * 8 + 4 + 0];
            }
        }

        return box;
    }

    /**
     * Tests the other sprite's second box against this sprite's first box, with each y lowered by
     * its own yOffset.
     */
    boolean collidesWith(Sprite other) {
        return this.checkCollision(other.getX(), other.getY() - other.yOffset, other.getAltFrameData());
    }

    /**
     * Works like collidesWith but uses the other sprite's first box.
     */
    boolean touches(Sprite other) {
        return this.checkCollision(other.getX(), other.getY() - other.yOffset, other.getFrameData());
    }

    /**
     * A box with both width and height zero, as returned when there is no tile, never collides.
     * One zero dimension alone still goes to the overlap test.
     */
    boolean checkCollision(int x, int y, byte[] box) {
        if (box[2] == 0 && box[3] == 0) {
            return false;
        } else {
            byte[] ownBox = this.getFrameData();
            return GameUtils.boxesOverlap(x, y, box, this.getX(), this.getY() - this.yOffset, ownBox);
        }
    }

    /**
     * Uses the second box at the unadjusted position; checkTrigger tests the player's probe point
     * with it.
     */
    boolean containsPoint(int x, int y) {
        return GameUtils.pointInBox(x, y, this.getX(), this.getY(), this.getAltFrameData());
    }

    /**
     * The same point test with the first box.
     */
    boolean collidesAt(int x, int y) {
        return GameUtils.pointInBox(x, y, this.getX(), this.getY(), this.getFrameData());
    }

    int getX() {
        return this.xPos >> 8;
    }

    int getY() {
        return this.yPos >> 8;
    }

    /**
     * Sets whole pixels only, clearing any fractional part.
     */
    void setPosition(int x, int y) {
        this.xPos = x << 8;
        this.yPos = y << 8;
    }

    /**
     * Narrows slot to short and triggerType to byte, so out-of-range values wrap.
     */
    public void setState(int slot, int mode, int triggerType) {
        this.slot = (short)slot;
        this.mode = (short)mode;
        this.triggerType = (byte)triggerType;
    }

    /**
     * Fires only while unpaused and while scripts update, and only for a sprite with a slot whose
     * second box holds the player's position plus the probe offset. An action press fires when
     * triggerType is 1; otherwise mode decides. Mode 5 fires only with exactly one item 5, which
     * it consumes, and it sets the player's emote whether or not it fires.
     */
    public boolean checkTrigger(boolean onAction) {
        boolean skipCooldown = false;
        if (Game.pauseState == 0 && ScriptRunner.updateRunning) {
            if (this.kind == 1 && this.cell == 15 && !Game.specialTriggerEnabled) {
                return false;
            }

            if (this.slot >= 0 && this.containsPoint(Game.player.getX() + Game.probeOffsetX, Game.player.getY() + Game.probeOffsetY)) {
                boolean fire = false;
                if (onAction) {
                    if (this.triggerType == 1) {
                        fire = true;
                    }
                } else if (this.mode == -1) {
                    fire = true;
                } else if (this.mode == 0 && Game.player.actionPhase == 1) {
                    fire = true;
                } else if (this.mode == 5 && Game.player.actionPhase != 2) {
                    if (GameUtils.itemCount((byte) 5) == 1) {
                        fire = true;
                        GameUtils.consumeItem();
                    }

                    Game.player.emoteId = 6;
                }

                if (fire) {
                    ScriptRunner.startScript(this.slot);
                    // skipCooldown is never set in this method, so every firing sets the cooldown
                    // to 20.
                    if (!skipCooldown) {
                        this.cooldown = 20;
                    }

                    // Kind 2 cell 10 fires only once and is then removed.
                    if (this.kind == 2 && this.cell == 10) {
                        this.removed = true;
                    }

                    return true;
                }
            }
        }

        // Runs even while paused, as long as scripts update, but not on the call that fires.
        if (ScriptRunner.updateRunning && this.cooldown > 0) {
            --this.cooldown;
        }

        return false;
    }

    /**
     * process passes the sprite's own kind and cell each tick, so the highlight follows cell
     * changes: it is on for kind 2 cell 1, kind 3 cell 5 and every kind 10, and off otherwise.
     */
    void setFlagFor(int spriteKind, int spriteCell) {
        if (spriteKind == 2 && spriteCell == 1) {
            this.flags[4] = true;
        } else if (spriteKind == 3 && spriteCell == 5) {
            this.flags[4] = true;
        } else if (spriteKind == 10) {
            this.flags[4] = true;
        } else {
            this.flags[4] = false;
        }

    }
}
