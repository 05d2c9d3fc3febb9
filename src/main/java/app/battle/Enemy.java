/*
 * Runs one enemy combatant in battle. It loads stats, sprite and packed magic lists from role.db,
 * fills an action gauge, and queues either a plain attack or a magic with its targets. updateState
 * advances a small state machine each tick (0 idle, 1 attack, 2 cast, 3 hit reaction, 8 vanishing,
 * 7 gone), and render paints the sprite with rising damage, heal and miss marks while stepping
 * those animations. Actions and their Magic objects sit in two FIFO queues: chooseAction appends
 * to them, and callers drain them with getFirstAction/removeFirstAction and
 * getFirstMagic/removeFirstMagic. loadRole must run before placeAt, because placeAt derives every
 * screen position from the loaded sprite.
 */
package app.battle;

import KGame.KGraphics;
import KGame.Image;
import KGame.KTools;
import KGame.ResourceLoader;
import KGame.GameCanvas;
import KGame.Sprite;
import app.mainmenu.DigitFont;
import app.mainmenu.GameDb;
import gamedata.Magic;
import gamedata.PartyMember;

import java.util.Vector;

public final class Enemy extends Battler {
    /**
     * Current state code: 0 idle, 1 attack, 2 casting, 3 reacting to a hit, 8 playing the vanish
     * effect, 7 gone. It changes through setState, which also zeroes stateTimer.
     */
    private int state;
    /**
     * Becomes true in state 8 once every damage number has cleared. From then on render stops
     * painting the sprite and shows the vanish effect instead.
     */
    private boolean finished;
    /**
     * Queued action codes, oldest first. Code 1 is an attack on the target set in config; code 2
     * is a cast whose Magic is queued in magics.
     */
    private int[] actionQueue;
    private String roleName;
    private String roleImage;
    /**
     * Up to three magic ids per list, unpacked from two-digit groups of one role.db column. A zero
     * entry is an empty slot.
     */
    private int[] magicIdsA;
    private int[] magicIdsB;
    private int[] magicIdsC;
    /**
     * Magic objects appended by chooseMagic and tryEscape and consumed from the front. There is
     * one for every queued action 2.
     */
    private Vector magics;
    /**
     * HP percentage threshold used by tryEscape's scan of the own side. It comes from the hundreds
     * part of column 19.
     */
    private int attackRateA;
    private int escapeRate;
    /**
     * Decremented on every tryEscape call. It is set to 2 after magic 51 is queued, so the very
     * next call cannot queue it again.
     */
    private int escapeCooldown;
    /**
     * Percent chance that chooseAction picks a plain attack instead of a magic.
     */
    private int magicRate;
    private int powerA;
    private int powerB;
    private int defenseA;
    private int defenseB;
    private int agilityA;
    private int agilityB;
    private int health;
    /**
     * Action gauge; updateGauge reports a turn when it reaches 40.
     */
    private int actionTimer;
    private int tickAccum;      // speed accumulator for the action gauge
    /**
     * Live party members, rebuilt by each chooseAction. Attacks and side-2 magics pick their
     * targets from here; it is null when none remain.
     */
    private PartyMember[] allies;
    /**
     * Every non-null entry of config.enemies, this enemy included. Side-1 magics and tryEscape
     * pick from it.
     */
    private Enemy[] opponents;
    private GlobalConfig config;
    /**
     * Ticks spent in the current state. tickWait and the animations react to its exact values.
     */
    private int stateTimer;
    /**
     * Ticks state 3 waits before the reaction and the newest damage number show. It can go
     * negative while the knockback steps are counted.
     */
    private int delay;
    /**
     * Variant of the state-3 reaction, handled in updateState.
     */
    private int phase;
    /**
     * Vanish effect shared by every enemy. loadEffect must have run before any enemy enters state
     * 8.
     */
    private static Sprite effect;
    /**
     * Resting x read from the sprite in placeAt; state 0 snaps back to it.
     */
    private int restX;
    private int baseY;
    /**
     * Left edge for damage and heal digits, shifted left of restX by half the sprite width, or a
     * third for wide sprites.
     */
    private int baseX;
    /**
     * Six parallel slots for rising damage numbers, indexed alike across the six arrays below. A
     * value of 0 marks a free slot.
     */
    private int[] numberX = new int[6];
    private int[] numberValues = new int[6];
    private int[][] numberOffsets = new int[6][];
    private int[] numberLimits = new int[6];
    private int[][] numberTimers = new int[6][];
    private int[] numberLengths = new int[6];
    /**
     * Slot of the newest damage number, kept hidden while delay is above zero; -1 when nothing is
     * hidden.
     */
    private int activeSlot;
    /**
     * Per-character y and timer for the rising heal text, with bounceCount characters shown so
     * far.
     */
    private int[] bounceY;
    private int[] bounceTimers;
    private int bounceCount;
    /**
     * The same for the two-slice miss mark, with dropCount slices shown.
     */
    private int[] dropY;
    private int[] dropTimers;
    private int dropCount;
    /**
     * Set when an animation reaches its last frame, so the wrap back to frame 0 marks the end of
     * one loop. The attack animation and the vanish effect both use it.
     */
    private boolean finalStep;
    /**
     * Sprite x when the attack began; the hit effect is drawn relative to it.
     */
    private int anchorX;
    /**
     * Counts how often the hit effect has reached its last frame in the current attack.
     */
    private int hitCount;
    private int repicks;        // chooseMagic's picks in a row that found the status already there

    public Enemy(GlobalConfig config) {
        int enemySide = 2;
        this.config = config;
        actionQueue = new int[0];
        magics = new Vector();
        // The queues start empty, so getFirstAction and getFirstMagic need a chooseAction call
        // first.
        side = enemySide;
    }

    public static void loadEffect() {
        String spritePath = "/fightUI/xiaoshi.sprite";
        String imagePath = "/fightUI/xiaoshi.png";
        String[] paths = new String[2];
        paths[0] = spritePath;
        paths[1] = imagePath;
        byte[][] data = new byte[2][];
        byte[][] loaded;
        // If loadAll returns null, data keeps two null entries and the Sprite is built with null
        // data.
        if ((loaded = ResourceLoader.loadAll(paths)) != null)
            data = loaded;
        effect = new Sprite(paths[0], paths[1], data[0], data[1]);
    }

    /**
     * Reads each stat of role id level from role.db by column number, loads the sprite named by
     * columns 13 and 14, and starts hp and mp at their maxima. Several columns pack two or three
     * small values as decimal digits, split with / and %.
     */
    public final void loadRole(int level) {
        id = level;
        Enemy object = this;
        String key = String.valueOf(object.id);
        object.roleName = GameDb.query("/gamedb/role.db", key, 13);
        object.roleImage = GameDb.query("/gamedb/role.db", key, 14);
        String[] paths = new String[2];
        paths[0] = object.roleName;
        paths[1] = object.roleImage;
        byte[][] data = new byte[2][];
        byte[][] loaded;
        if ((loaded = ResourceLoader.loadAll(paths)) != null)
            data = loaded;
        object.sprite = new Sprite(paths[0], paths[1], data[0], data[1]);
        object.sprite.setLooping(true);
        object.sprite.setAction(0);
        name = GameDb.query("/gamedb/role.db", key, 1);
        maxHp = Integer.parseInt(GameDb.query("/gamedb/role.db", key, 5));
        maxMp = Integer.parseInt(GameDb.query("/gamedb/role.db", key, 6));
        hp = object.maxHp;
        mp = object.maxMp;
        roleLevel = Integer.parseInt(GameDb.query("/gamedb/role.db", key, 2));
        attack = Integer.parseInt(GameDb.query("/gamedb/role.db", key, 7));
        defense = Integer.parseInt(GameDb.query("/gamedb/role.db", key, 8));
        magicAttack = Integer.parseInt(GameDb.query("/gamedb/role.db", key, 9));
        object.magicDefense = Integer.parseInt(GameDb.query("/gamedb/role.db", key, 10));
        experience = 0;
        rewardExp = Integer.parseInt(GameDb.query("/gamedb/role.db", key, 11));
        rewardGold = Integer.parseInt(GameDb.query("/gamedb/role.db", key, 12));
        Integer.parseInt(GameDb.query("/gamedb/role.db", key, 20));
        // Column 19 packs two percentages: 3520 gives attackRateA 35 and escapeRate 20.
        int raw = Integer.parseInt(GameDb.query("/gamedb/role.db", key, 19));
        object.attackRateA = raw / 100;
        object.escapeRate = raw % 100;
        object.magicRate = Integer.parseInt(GameDb.query("/gamedb/role.db", key, 15));
        object.health = Integer.parseInt(GameDb.query("/gamedb/role.db", key, 4));
        rewardItem = Integer.parseInt(GameDb.query("/gamedb/role.db", key, 3));
        // Columns 21 to 23 each pack an A and a B value the same way; for example, 1205 gives 12
        // and 5.
        int packed = Integer.parseInt(GameDb.query("/gamedb/role.db", key, 21));
        object.powerA = packed / 100;
        object.powerB = packed % 100;
        packed = Integer.parseInt(GameDb.query("/gamedb/role.db", key, 22));
        object.defenseA = packed / 100;
        object.defenseB = packed % 100;
        packed = Integer.parseInt(GameDb.query("/gamedb/role.db", key, 23));
        object.agilityA = packed / 100;
        object.agilityB = packed % 100;
        // Each magic column packs three two-digit ids: 120734 gives 12, 7 and 34. A 00 group
        // leaves an empty slot.
        int idA = Integer.parseInt(GameDb.query("/gamedb/role.db", key, 16));
        int idB = Integer.parseInt(GameDb.query("/gamedb/role.db", key, 17));
        int idC = Integer.parseInt(GameDb.query("/gamedb/role.db", key, 18));
        object.magicIdsA = new int[3];
        object.magicIdsA[0] = idA / 10000;
        object.magicIdsA[1] = idA % 10000 / 100;
        object.magicIdsA[2] = idA % 100;
        object.magicIdsB = new int[3];
        object.magicIdsB[0] = idB / 10000;
        object.magicIdsB[1] = idB % 10000 / 100;
        object.magicIdsB[2] = idB % 100;
        object.magicIdsC = new int[3];
        object.magicIdsC[0] = idC / 10000;
        object.magicIdsC[1] = idC % 10000 / 100;
        object.magicIdsC[2] = idC % 100;
    }

    /**
     * Puts the sprite at a fixed screen spot for slots 3 to 11; any other slot leaves it where it
     * is. It then derives the resting and number positions from there, so the sprite must already
     * be loaded.
     */
    public final void placeAt(int slot) {
        Enemy object = this;
        if (slot == 3)
            object.sprite.setPosition(35, 170);
        else if (slot == 4)
            object.sprite.setPosition(35, 233);
        else if (slot == 5)
            object.sprite.setPosition(35, 107);
        else if (slot == 6)
            object.sprite.setPosition(85, 137);
        else if (slot == 7)
            object.sprite.setPosition(85, 200);
        else if (slot == 8)
            object.sprite.setPosition(55, 190);
        else if (slot == 9)
            object.sprite.setPosition(55, 137);
        else if (slot == 10)
            object.sprite.setPosition(55, 200);
        else if (slot == 11) object.sprite.setPosition(85, 170);

        // restX and baseY are read only after positioning, because initBounce, addNumberSlot and
        // initDrop below compute from them.
        object.restX = object.getPosX();
        System.out.println(new StringBuffer().append("enemy         ").append(object.restX).toString());
        baseY = getPosY();
        // A sprite 60 wide gets baseX = restX - 30, and one 90 wide also gets restX - 30, because
        // wide sprites shift by only a third.
        if (object.getSpriteWidth() < 80)
            object.baseX = object.restX - object.getSpriteWidth() / 2;
        else
            object.baseX = object.restX - object.getSpriteWidth() / 3;
        initBounce();
        // This claims a slot only if hpChange is already negative.
        addNumberSlot();
        initDrop();
        // random head start for the action gauge
        actionTimer = KTools.randomRange(0, 20);
    }

    public final int getPowerA() {
        return powerA;
    }

    public final void resetPowerB(int taken) {
        powerB = 0;
    }

    public final void resetDefenseB(int taken) {
        defenseB = 0;
    }

    public final int getPowerB() {
        return powerB;
    }

    public final int getDefenseA() {
        return defenseA;
    }

    public final int getDefenseB() {
        return defenseB;
    }

    public final int getAgilityA() {
        return agilityA;
    }

    public final int getAgilityB() {
        return agilityB;
    }

    public final int getHealth() {
        return health;
    }

    /**
     * Advances the state machine one tick, then steps the sprite frame. States finish on their
     * own: 1 and 2 return to 0, 3 goes to 0 or 8, and 8 goes to 7.
     */
    public final void updateState() {
        Enemy object = this;
        switch (object.state) {
            case 0:
                if (object.sprite.getAction() != 0) {
                    object.sprite.setAction(0);
                }
                // Snapping x to restX also cancels any offset left by lunges or knockback.
                if (object.getPosX() == object.restX)
                    break;
                object.sprite.setX(object.restX);
                break;
            case 1: {
                // This runs on the first tick only, because both branches below raise stateTimer.
                if (object.stateTimer == 0) {
                    object.anchorX = object.getPosX();
                    object.hitCount = 0;
                    GlobalConfig.hitEffect.setFrame(0);
                }
                if (object.hasAttackAnimation()) {
                    object.stateTimer++;
                    if (object.sprite.getAction() != 1) {
                        object.sprite.setAction(1);
                    }
                    // finalStep marks the last frame. The attack ends on the next tick that shows
                    // frame 0, which is one full loop of action 1.
                    if (object.sprite.getFrame() + 1 >= object.sprite.getFrameCount()) {
                        object.finalStep = true;
                    }
                    boolean done;
                    if (object.finalStep && object.sprite.getFrame() == 0) {
                        object.finalStep = false;
                        done = true;
                    } else {
                        done = false;
                    }
                    if (done) {
                        object.setState(0);
                    }
                    break;
                }
                // Without an attack animation, the sprite lunges 12 px right on tick 1 and back on
                // tick 10. The state ends at tick 16, leaving time for the hit effect drawn in
                // render.
                object.tickWait(12);
                if (object.stateTimer > 15) {
                    object.setState(0);
                }
                break;
            }
            case 2: {
                // Sprites with motion type 3 play action 2 for the cast. Others lunge 5 px and
                // return, and the first magic gets state 2 on tick 10.
                if (object.sprite.getMotionType() == 3) {
                    object.stateTimer++;
                    if (object.sprite.getAction() != 2) {
                        object.sprite.setAction(2);
                    }
                } else if (!object.tickWait(5)) {
                    object.getFirstMagic().state = 2;
                }
                // The cast ends only after at least 10 ticks and once the first queued magic
                // reports state 1; until then the enemy stays here.
                if (object.stateTimer >= 10 && object.getFirstMagic().state == 1) {
                    object.setState(0);
                }
                object.getFirstMagic().update();
                break;
            }
            case 3: {
                switch (object.phase) {
                    case 0:
                        // delay counts down first, and tickWait runs only once it reaches zero. So
                        // the 8 px backward flinch starts on that tick, and ten ticks later the
                        // enemy goes to state 8 if hp is zero or less, or state 0 otherwise.
                        object.delay--;
                        if (object.delay <= 0 && !object.tickWait(-8)) {
                            if (object.getHp() <= 0) {
                                object.setState(8);
                                object.delay = 0;
                                break;
                            }
                            object.setState(0);
                            object.delay = 0;
                        }
                        break;
                    case 1:
                        // Unlike phase 0, this phase does not decrement delay, so it waits on a
                        // delay that is already zero or below.
                        if (object.delay <= 0 && !object.tickWait(-8)) {
                            if (object.getHp() <= 0) {
                                object.setState(8);
                                object.delay = 0;
                                break;
                            }
                            object.setState(0);
                            object.phase = 0;
                        }
                        break;
                    case 2:
                        // With delay counting down, the sprite steps 8 px left when delay hits 0
                        // and 4 px more at -6. It then creeps right 2 px on every odd stateTimer.
                        object.delay--;
                        if (object.delay <= 0) {
                            // knocked back, then walks back to the resting position
                            if (object.delay == 0) {
                                object.moveBy(-8, 0);
                            }
                            if (object.delay == -6) {
                                object.moveBy(-4, 0);
                            }
                            object.stateTimer++;
                            // The walk stops at baseX, not restX; state 0 then snaps across the
                            // remaining gap.
                            if (object.sprite.getX() < object.baseX) {
                                if (object.stateTimer % 2 == 1) {
                                    object.sprite.move(2, 0);
                                }
                                break;
                            }
                            if (object.getHp() <= 0) {
                                object.setState(8);
                                break;
                            }
                            object.setState(0);
                            object.phase = 0;
                        }
                        break;
                    default:
                        break;
                }
                // Once the wait is over, the newest damage number is no longer hidden.
                if (object.delay <= 0) {
                    object.activeSlot = -1;
                }
                break;
            }
            case 8: {
                // The vanish effect waits until drawNumbers has cleared every damage number.
                boolean numbersCleared = true;
                for (int i = 0; i < object.numberValues.length; i++) {
                    if (object.numberValues[i] != 0) {
                        numbersCleared = false;
                        break;
                    }
                }
                if (numbersCleared) {
                    object.finished = true;
                } else {
                    object.finished = false;
                }
                if (object.finished) {
                    // After one full loop of the effect, the enemy moves to state 7.
                    effect.nextFrame();
                    if (effect.getFrame() + 1 >= effect.getFrameCount()) {
                        object.finalStep = true;
                    }
                    if (object.finalStep && effect.getFrame() == 0) {
                        object.finalStep = false;
                        object.setState(7);
                        object.finished = true;
                    }
                }
                break;
            }
            default:
                break;
        }
        // Runs in every state, including 7.
        object.sprite.nextFrame();
    }

    /**
     * Steps the sprite by shift on tick 1 and back by -shift on tick 10, so the sprite ends where
     * it started. Returns false only on tick 10 and true again afterwards, so callers must leave
     * the state on false. A negative argument lunges left.
     */
    private boolean tickWait(int shift) {
        Enemy object = this;
        object.stateTimer++;
        if (object.stateTimer == 1) {
            object.sprite.move(shift, 0);
        } else if (object.stateTimer == 10) {
            object.sprite.move(-shift, 0);
            return false;
        }
        return true;
    }

    /**
     * Sets stateTimer to -3, so the next tickWait lunge starts three ticks later. setState zeroes
     * stateTimer, so this call must come after any setState to take effect.
     */
    public final void resetStateTimer(int finished) {
        Enemy object = this;
        object.stateTimer = -3;
    }

    /**
     * Sets the ticks state 3 waits; drawNumbers also keeps the newest number hidden until this
     * runs out.
     */
    public final void setDelay(int waiting) {
        delay = waiting;
    }

    /**
     * Adds speed + 50 to tickAccum on each call and moves the gauge one step whenever the sum
     * passes 100. With speed 30 the sum goes 80, 60, 40, 20, 100, 80, so after the first call the
     * gauge moves on four of every five calls. It moves at most one step per call.
     */
    public final boolean updateGauge() {
        Enemy object = this;
        object.tickAccum += object.getSpeed() + 50;
        if (object.tickAccum > 100) {
            object.tickAccum -= 100;
            object.actionTimer++;
        }
        // The gauge moves one step at a time, so it lands on 40 exactly. Jumping to 41 makes the
        // turn report once until resetGauge.
        if (object.actionTimer == 40) {
            object.actionTimer = 41;
            return true;
        }
        return false;
    }

    public final void resetGauge() {
        actionTimer = 0;
    }

    /**
     * Paints the sprite and its floating numbers until the enemy has finished, then adds the
     * overlay for the current state: the hit effect in 1, miss marks in 3 and the vanish effect in
     * 8. It also advances those animations, so each call counts as one of their ticks.
     */
    public final void render(KGraphics g) {
        if (!finished) {
            sprite.paint(g);
            KGraphics graphics = g;
            Enemy object = this;
            // the healed amount rises digit by digit above the sprite
            if (getHealAmount() > 0) {
                // healDelay holds the heal text back for a number of render calls before it
                // starts.
                object.healDelay--;
                if (object.healDelay <= 0) {
                    String text = new StringBuffer().append("+").append(String.valueOf(object.getHealAmount())).toString();
                    char[] digits = text.toCharArray();
                    int length = digits.length;
                    // Draws the first bounceCount characters of the text; bounceCount starts at 2
                    // and bounceY holds five entries.
                    for (int i = 0; i < object.bounceCount; i++) {
                        DigitFont.drawDigit(GlobalConfig.digitImage, graphics, digits[i] - 48, object.baseX + i * 11, object.bounceY[i], GlobalConfig.digitWidth, GlobalConfig.digitHeight);
                    }
                    // Each shown character after the first rises while its timer is 3 or less,
                    // then sinks one pixel per call back to the rest line above the sprite.
                    // Character 0 never moves.
                    for (int i = 1; i < object.bounceCount; i++) {
                        object.bounceTimers[i]++;
                        if (object.bounceTimers[i] > 3) {
                            object.bounceY[i]++;
                            if (object.bounceY[i] >= object.baseY - object.getSpriteHeight() - GlobalConfig.digitHeight) {
                                object.bounceY[i] = object.baseY - object.getSpriteHeight() - GlobalConfig.digitHeight;
                            }
                        }
                    }
                    // The next character appears once the newest one has risen for three calls.
                    // When the whole text shows and the last timer passes 18, the text resets and
                    // healAmount is cleared.
                    if (object.bounceTimers[object.bounceCount - 1] > 3) {
                        if (object.bounceCount == length) {
                            if (object.bounceTimers[object.bounceCount - 1] > 18) {
                                object.initBounce();
                                object.setHealAmount(0);
                            }
                        } else {
                            object.bounceCount++;
                        }
                    } else {
                        object.bounceY[object.bounceCount - 1]--;
                    }
                }
            }
            object.drawNumbers(graphics);
        }
        switch (state) {
            case 0:
                return;
            case 1: {
                Enemy object = this;
                // Without an attack animation, action 37 of the shared hit effect plays from the
                // second tick of state 1. It is placed 33 px right of where the attack began and
                // 10 px above the sprite.
                if (!hasAttackAnimation() && object.stateTimer > 1) {
                    if (GlobalConfig.hitEffect.getAction() != 37) {
                        GlobalConfig.hitEffect.setAction(37);
                    }
                    GlobalConfig.hitEffect.nextFrame();
                    if (GlobalConfig.hitEffect.getFrame() + 1 >= GlobalConfig.hitEffect.getFrameCount()) {
                        object.hitCount++;
                    }
                    // the hit effect plays through a single loop
                    if ((object.hitCount == 1 && GlobalConfig.hitEffect.getFrame() + 1 < GlobalConfig.hitEffect.getFrameCount() ? 0 : object.hitCount > 1 ? 0 : 1) != 0) {
                        GlobalConfig.hitEffect.paint(g, object.anchorX + 33, object.getPosY() - 10);
                    }
                }
                return;
            }
            case 2:
                return;
            case 3:
                // Only miss marks are drawn here; damage numbers come from drawNumbers above.
                drawDropEffects(g);
                return;
            case 7:
                return;
            case 8: {
                Enemy object = this;
                if (finished) {
                    // The effect is drawn at restX even though the sprite itself is no longer
                    // painted.
                    effect.paint(g, object.restX, object.getPosY());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Once the state-3 wait is over and the HP change is zero, shows the miss mark in 13 px
     * slices. The slices rise and fall like the heal digits, and everything resets 15 calls after
     * the second slice has risen.
     */
    private void drawDropEffects(KGraphics g) {
        Enemy object = this;
        if (object.delay <= 0) {
            if (object.getHpChange() == 0) {
                for (int i = 0; i < object.dropCount; i++) {
                    // The 13x13 clip window moves 13 px right per index over the same image, so
                    // slice i shows the image's i-th 13 px column.
                    g.setClip(object.restX - object.getSpriteWidth() / 3 + 13 * i, object.dropY[i] - object.getSpriteHeight(), 13, 13);
                    g.drawImage(GlobalConfig.missMark, object.restX - object.getSpriteWidth() / 3, object.dropY[i] - object.getSpriteHeight(), 20);
                    // The clip goes back to the full screen so later drawing is not cut off.
                    g.setClip(0, 0, GameCanvas.getScreenWidth(), GameCanvas.getScreenHeight());
                }
                for (int i = 0; i < object.dropCount; i++) {
                    object.dropTimers[i]++;
                    if (object.dropTimers[i] > 5) {
                        object.dropY[i]++;
                        if (object.dropY[i] >= object.baseY) object.dropY[i] = object.baseY;
                    }
                }
                // dropCount grows from 1 to 2 once the newest slice has risen for five calls.
                if (object.dropTimers[object.dropCount - 1] > 5) {
                    if (object.dropCount != 2) {
                        object.dropCount++;
                        return;
                    } else if (object.dropTimers[object.dropCount - 1] > 15) {
                        object.initDrop();
                        return;
                    }
                } else {
                    object.dropY[object.dropCount - 1] = -1 + object.dropY[object.dropCount - 1];
                }
            }
        }
    }

    /**
     * Draws each active damage-number slot, revealing characters with the same rise and fall as
     * the heal text. A slot is freed 18 calls after its last character has risen, unless the enemy
     * is still in state 3. Freeing a slot also clears the hit flag and hpChange.
     */
    private void drawNumbers(KGraphics g) {
        Enemy object = this;
        // While delay is above zero, the newest slot stays hidden. Afterwards all slots show, and
        // a critical hit that lowered HP adds the critical mark.
        if (object.delay <= 0) {
            object.activeSlot = -1;
            if (object.getHpChange() < 0) {
                if (object.isCritical()) {
                    g.drawImage(GlobalConfig.critMark, object.restX, object.baseY - object.getSpriteHeight() / 3, 33);
                }
            }
        }
        for (int i = 0; i < object.numberValues.length; i++) {
            if (object.numberValues[i] == 0 || i == object.activeSlot) continue;
            String str = String.valueOf(object.numberValues[i]);
            char[] ch = str.toCharArray();
            int length = ch.length;
            // numberLengths starts at 2, so the first two characters appear together.
            for (int j = 0; j < object.numberLengths[i]; j++) {
                DigitFont.drawDigit(GlobalConfig.digitImage, g, ch[j] - 48, object.numberX[i] + 11 * j, object.numberOffsets[i][j], GlobalConfig.digitWidth, GlobalConfig.digitHeight);
            }
            for (int j = 1; j < object.numberLengths[i]; j++) {
                object.numberTimers[i][j]++;
                if (object.numberTimers[i][j] > 3) {
                    object.numberOffsets[i][j]++;
                    if (object.numberOffsets[i][j] >= object.numberLimits[i]) {
                        object.numberOffsets[i][j] = object.numberLimits[i];
                    }
                }
            }
            if (object.numberTimers[i][object.numberLengths[i] - 1] > 3) {
                if (object.numberLengths[i] >= length) {
                    if (object.numberTimers[i][object.numberLengths[i] - 1] > 18) {
                        // A number that finishes during state 3 stays on screen at its rest line
                        // until the enemy leaves that state.
                        if (object.state != 3) {
                            object.numberValues[i] = 0;
                            object.setHit(false);
                            object.setHpChange(0);
                        }
                    }
                } else {
                    object.numberLengths[i]++;
                }
            } else {
                object.numberOffsets[i][object.numberLengths[i] - 1]--;
            }
        }
    }

    /**
     * Puts all five heal characters on the rest line above the sprite, with two shown to start.
     */
    public final void initBounce() {
        Enemy object = this;
        object.bounceY = new int[5];
        object.bounceTimers = new int[5];
        for (int i = 0; i < object.bounceY.length; i++) {
            object.bounceY[i] = object.baseY - object.getSpriteHeight() - GlobalConfig.digitHeight;
            object.bounceTimers[i] = 0;
        }
        object.bounceCount = 2;
    }

    /**
     * Stores a negative hpChange in the first free slot, or in slot 0 when all six are taken, and
     * marks it as activeSlot so it stays hidden while delay runs. Each later slot starts 4 px
     * further right and 10 px higher: slot 2 starts at baseX + 8 and 20 px above slot 0's rest
     * line.
     */
    public final void addNumberSlot() {
        int index;
        Enemy object = this;
        if (object.getHpChange() < 0) {
            object.activeSlot = 0;
            for (index = 0; index < object.numberValues.length; index++) {
                if (object.numberValues[index] == 0) {
                    object.activeSlot = index;
                    break;
                }
            }
            object.numberValues[object.activeSlot] = object.getHpChange();
            object.numberOffsets[object.activeSlot] = new int[6];
            object.numberTimers[object.activeSlot] = new int[6];
            int max = object.numberOffsets[object.activeSlot].length;
            for (index = 0; index < max; index++) {
                object.numberX[object.activeSlot] = object.baseX + 4 * object.activeSlot;
                object.numberLimits[object.activeSlot] = object.baseY - object.getSpriteHeight() - 10 * object.activeSlot - GlobalConfig.digitHeight;
                object.numberOffsets[object.activeSlot][index] = object.numberLimits[object.activeSlot];
                object.numberTimers[object.activeSlot][index] = 0;
            }
            object.numberLengths[object.activeSlot] = 2;
            return;
        }
    }

    /**
     * Resets both miss-mark slices to baseY, with only the first shown.
     */
    public final void initDrop() {
        Enemy object = this;
        object.dropY = new int[2];
        object.dropTimers = new int[2];
        for (int i = 0; i < object.dropY.length; i++) {
            object.dropY[i] = object.baseY;
            object.dropTimers[i] = 0;
        }
        object.dropCount = 1;
    }

    /**
     * Returns the enemy to idle with an empty gauge, zeroed timers and new empty queues.
     */
    public final void reset() {
        Enemy object = this;
        object.actionTimer = 0;
        object.tickAccum = 0;
        object.stateTimer = 0;
        object.delay = 0;
        object.phase = 0;
        object.state = 0;
        object.actionQueue = new int[0];
        object.magics = new Vector();
    }

    /**
     * Rebuilds allies and opponents from config, then appends exactly one action. It queues an
     * attack on a random live member when canCastMagic fails. Otherwise it queues magic 51 if
     * tryEscape succeeds, an attack if the roll is under magicRate, or a magic from chooseMagic.
     * Every action 2 comes with one Magic appended, which keeps both queues in step.
     */
    public final void chooseAction() {
        PartyMember[] roles = config.roles;
        Enemy[] enemies = config.enemies;
        Vector vector = new Vector();
        // skip defeated roles
        for (int i2 = 0; i2 < roles.length; i2++) {
            if (roles[i2].getState() == 7) continue;
            vector.addElement(roles[i2]);
        }
        if (vector.size() > 0) {
            PartyMember rolesArr[] = new PartyMember[vector.size()];
            vector.copyInto(rolesArr);
            // The vector is emptied here so it can be reused for the enemy list.
            vector.removeAllElements();
            allies = rolesArr;
        } else {
            allies = null;
        }
        for (int i2 = 0; i2 < enemies.length; i2++) {
            if (enemies[i2] == null)
                continue;
            vector.addElement(enemies[i2]);
        }
        opponents = new Enemy[vector.size()];
        vector.copyInto(opponents);
        if (!canCastMagic()) {
            config.setTarget(allies[KTools.randomInt(allies.length)]);
            appendAction(1);
        } else if (tryEscape())
            appendAction(2);
        else {
            int roll = KTools.randomInt(100);
            if (roll < magicRate) {
                config.setTarget(allies[KTools.randomInt(allies.length)]);
                appendAction(1);
            } else {
                chooseMagic();
                appendAction(2);
            }
        }
    }

    /**
     * Picks from list C on rolls below 50, list A on 50 to 70 and list B above 70. A zero slot
     * falls back to the list's first non-zero id. Targets then follow the magic's side and count:
     * side 1 aims at this enemy's own side, side 2 at the party.
     */
    private void chooseMagic() {
        Enemy object = this;
        int i2 = 0;
        int i = 0;
        int roll;
        if ((roll = KTools.randomInt(100)) < 50) {
            i = KTools.randomInt(object.magicIdsC.length);
            if (object.magicIdsC[i] == 0) {
                for (i2 = 0; i2 < object.magicIdsC.length; i2++) {
                    if (object.magicIdsC[i2] == 0) continue;
                    i = i2;
                    break;
                }
            }
            object.addMagic(object.magicIdsC[i]);
        } else if (roll > 70) {
            i = KTools.randomInt(object.magicIdsB.length);
            if (object.magicIdsB[i] == 0) {
                for (i2 = 0; i2 < object.magicIdsB.length; i2++) {
                    if (object.magicIdsB[i2] == 0) continue;
                    i = i2;
                    break;
                }
            }
            object.addMagic(object.magicIdsB[i]);
        } else {
            i = KTools.randomInt(object.magicIdsA.length);
            if (object.magicIdsA[i] == 0) {
                for (i2 = 0; i2 < object.magicIdsA.length; i2++) {
                    if (object.magicIdsA[i2] == 0) continue;
                    i = i2;
                    break;
                }
            }
            object.addMagic(object.magicIdsA[i]);
        }
        // Targeting reads the magic just added, which is the last one in magics.
        int targetCount = object.getLastMagic().getTargetCount();
        switch (object.getLastMagic().getTargetSide()) {
            default:
                break;
            // On side 1 only single-target magics get a target here, a random entry of opponents.
            case 1:
                if (targetCount == 1) {
                    i = KTools.randomInt(object.opponents.length);
                    roll = i;
                    int statusId = object.getLastMagic().getStatusId();
                    i2 = 0;
                    // pick again if the target already carries this status
                    for (i = 0; i < object.opponents[roll].getStatusCount(); i++) {
                        if (object.opponents[roll].getStatus(i) != statusId)
                            continue;
                        i2 = 1;
                        break;
                    }
                    // The magic just added is dropped and both the magic and the target are chosen
                    // again, at most 20 times in a row; then the cast goes ahead on this target.
                    if (i2 != 0 && object.repicks++ < 20) {
                        object.magics.removeElementAt(object.magics.size() - 1);
                        object.chooseMagic();
                    } else
                        object.config.setTarget(object.opponents[roll]);
                    object.repicks = 0;
                }
                break;
            case 2:
                if (targetCount == 1) {
                    object.config.setTarget(object.allies[KTools.randomInt(object.allies.length)]);
                } else if (targetCount == 2) {
                    // With two or fewer live members, a two-target magic hits all of them.
                    if (targetCount >= object.allies.length) object.config.setTargets(object.allies);
                    else {
                        i = -1;
                        PartyMember players[] = new PartyMember[2];
                        // Picks two members; the do-while redraws whenever the draw repeats the
                        // previous pick, so the two differ.
                        for (int i4 = 0; i4 < players.length; i4++) {
                            int i5;
                            do {
                                i5 = KTools.randomInt(object.allies.length);
                            } while (i == i5);
                            i = i5;
                            players[i4] = object.allies[i];
                        }
                        object.config.setTargets(players);
                    }
                } else {
                    // Any other target count hits every live member.
                    object.config.setTargets(object.allies);
                }
        }
    }

    /**
     * With escapeRate percent chance and the cooldown run out, queues magic 51 on the first
     * opponents entry whose hp is below attackRateA percent of its max. With attackRateA 35, a max
     * of 200 gives a threshold of 70, so hp 69 qualifies.
     */
    private boolean tryEscape() {
        Enemy object = this;
        // The cooldown drops on every call, whatever the roll, so after it is set to 2 one call
        // passes before magic 51 can be queued again.
        object.escapeCooldown--;
        int roll;
        if ((roll = KTools.randomInt(100)) < object.escapeRate) {
            if (object.escapeCooldown <= 0) {
                for (int i = 0; i < object.opponents.length; i++) {
                    if (object.opponents[i].getHp() < object.opponents[i].getMaxHp() * object.attackRateA / 100) {
                        object.escapeCooldown = 2;
                        object.addMagic(51);
                        object.config.setTarget(object.opponents[i]);
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Every state change zeroes stateTimer. All states except 1 also reset the sprite to action 0,
     * leaving state 1 to set its own animation.
     */
    public final void setState(int i) {
        Enemy object = this;
        object.stateTimer = 0;
        object.state = i;

        if (object.state != 1) object.sprite.setAction(0);

    }

    public final int getState() {
        return state;
    }

    /**
     * Loads the magic's data by id into a new Magic and appends it to the end of the queue.
     */
    private void addMagic(int magicId) {
        Enemy object = this;
        Magic magic = new Magic();
        System.out.println(new StringBuffer().append("magic----------------------").append(magicId).toString());
        magic.load(magicId);
        object.magics.addElement(magic);
    }

    /**
     * Throws if no magic is queued, because Vector.elementAt checks its index.
     */
    public final Magic getFirstMagic() {
        return (Magic) magics.elementAt(0);
    }

    private Magic getLastMagic() {
        return (Magic) magics.elementAt(magics.size() - 1);
    }

    /**
     * Releases the magic before dropping it; does nothing on an empty queue.
     */
    public final void removeFirstMagic() {
        Enemy object = this;

        if (object.magics.size() > 0) {
            ((Magic) object.magics.elementAt(0)).release();
            object.magics.removeElementAt(0);
        }
    }

    /**
     * Copies the queue into an array one longer and puts the new action last.
     */
    private void appendAction(int action) {
        Enemy object = this;
        int[] actions = object.actionQueue;
        object.actionQueue = new int[actions.length + 1];
        System.arraycopy(actions, 0, object.actionQueue, 0, actions.length);
        object.actionQueue[actions.length] = action;
    }

    /**
     * At least one action must be queued, or the array index fails.
     */
    public final int getFirstAction() {
        return actionQueue[0];
    }

    /**
     * Does nothing on an empty queue; otherwise copies the remaining actions into an array one
     * shorter.
     */
    public final void removeFirstAction() {
        Enemy object = this;
        int queuesize;
        int[] actions;
        if ((queuesize = (actions = object.actionQueue).length) > 0) {
            object.actionQueue = new int[queuesize - 1];
            if (queuesize > 1)
                System.arraycopy(actions, 1, object.actionQueue, 0, object.actionQueue.length);
        }
    }

    /**
     * Drops this enemy's references and clears the Sprite class caches, which are static calls.
     * The enemy cannot be updated or rendered afterwards because sprite is null.
     */
    public final void release() {
        Enemy object = this;
        object.allies = null;
        object.opponents = null;
        object.magics = null;
        object.config = null;
        Sprite.clearCache();

        object.sprite = null;
        Sprite.clearImages();

    }
}
