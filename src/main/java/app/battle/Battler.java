/*
 * Holds the stats, reward values and sprite shared by every fighter, plus the marks left by the
 * last hit or heal. Position and size come from the sprite, so they follow its current action and
 * frame and its bottom-centre anchor.
 */
package app.battle;

import KGame.Sprite;

/**
 * Shared state of a fighter: the role stats, its sprite and the marks of the last hit or heal.
 */
public abstract class Battler {
    protected int side;
    protected int id;
    protected Sprite sprite;
    protected String name;
    protected int maxHp;
    protected int maxMp;
    protected int hp;
    protected int mp;
    protected int roleLevel;
    protected int attack;
    protected int defense;
    protected int magicAttack;
    protected int magicDefense;
    protected int experience;
    protected int rewardExp;
    protected int rewardGold;
    protected int rewardItem;
    protected int healDelay;
    protected int speed;
    /**
     * Starts empty, so getStatusCount is 0 until a subclass fills it.
     */
    protected int[] statuses = new int[0];
    private int hpChange;
    private boolean critical;
    private int healAmount;

    public final int getPosX() {
        return sprite.getX();
    }

    public final int getPosY() {
        return sprite.getY();
    }

    public final int getSpriteWidth() {
        return sprite.getWidth();
    }

    public final int getSpriteHeight() {
        return sprite.getHeight();
    }

    /**
     * Action 0 is the idle loop; a second action is the attack.
     */
    public final boolean hasAttackAnimation() {
        // Counts sprite actions, so any sprite with two or more reports an attack animation.
        return sprite.getActionCount() > 1;
    }

    public final void moveBy(int dx, int dy) {
        // Moves the sprite itself, so the battler's position changes with it.
        sprite.move(dx, dy);
    }

    public final int getHp() {
        return hp;
    }

    public final int getMaxHp() {
        return maxHp;
    }

    public final int getSpeed() {
        return speed;
    }

    /**
     * hpChange, critical and healAmount hold until the next set call overwrites them; nothing here
     * clears them.
     */
    public final int getHpChange() {
        return hpChange;
    }

    public final void setHpChange(int change) {
        hpChange = change;
    }

    public final boolean isCritical() {
        return critical;
    }

    /**
     * Marks whether the last hit was critical.
     */
    public final void setHit(boolean critical) {
        this.critical = critical;
    }

    public final int getHealAmount() {
        return healAmount;
    }

    public final void setHealAmount(int amount) {
        healAmount = amount;
    }

    public final boolean canCastMagic() {
        // Checks only that some MP is left, not any spell's cost.
        return mp > 0;
    }

    public final int getStatusCount() {
        return statuses.length;
    }

    public final int getStatus(int i) {
        return statuses[i];
    }
}
