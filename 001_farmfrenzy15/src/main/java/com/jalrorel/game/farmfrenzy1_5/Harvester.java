/*
 * A saveable entity that drops in, wanders, and loses health each second at the rate setLevel
 * picks for its kind. When its health percentage (work) falls to 40 or less, it walks to the
 * nearest non-empty FarmField cell and eats from it to regain health. Every 20 seconds it spawns
 * an attacker through the world, and at zero work it starts dying, with a stage counter that makes
 * isReady true. setLevel must have run before update, and toBytes writes the order both byte-array
 * constructors read.
 */
package com.jalrorel.game.farmfrenzy1_5;

public final class Harvester extends SaveableState {
   private static final int[] maxHealth = new int[]{50, 80, 150};
   /**
    * Health lost per second, indexed by kind; static and shared, and set by setLevel.
    */
   private static int[] levelDurations;
   public int kind;
   private int health;
   private int zone;
   public int dropOffset;
   private int work;
   /**
    * -1 while alive; once dying it counts updates and freezes movement.
    */
   private int stage;
   private int speed;
   /**
    * 0 wandering, 1 walking to a field cell, 4 eating, 3 dying; health only drains in states 0 to
    * 2.
    */
   private int state;
   private int actionInterval;
   private int workTimer;
   private int animFrame;
   private short[] destination;
   private short[] workPatch;
   private GameLevel world;
   private int originX;
   private int originY;
   public static String statusText = "";
   public static String nameText = "";
   private int tickCount = 0;

   /**
    * dropOffset is the fall still to cover (top plus cameraOffset[1] plus 30); only kinds 0 to 2
    * get a starting health from maxHealth.
    */
   public Harvester(int type, GameLevel world, int kind) {
      this.type = type;
      this.world = world;
      this.kind = kind;
      this.initFields();
      this.left = GameScreen.random(this.originX);
      this.top = GameScreen.random(this.originY);
      this.dropOffset = this.top + world.cameraOffset[1] + 30;
      this.statusData[1] = this.left;
      this.statusData[2] = this.top;
      if(kind < 3) {
         this.health = maxHealth[kind];
      }

      this.stage = -1;
      this.speed = 10;
      this.state = 0;
      this.actionInterval = 0;
      this.workTimer = 0;
      this.animFrame = -1;
      this.workPatch = new short[2];
      this.destination = this.pickTarget(true);
      this.zone = 0;
      this.work = 100;
   }

   /**
    * Picks a random point, or a point inside the nearest non-empty cell of the 10x10 field by
    * integer distance. The value 1000 means no cell was found, which nulls workPatch and returns
    * null, and the strict comparison keeps the first cell in column-then-row order on ties. Facing
    * is 2 under 30 or from 330 up, 0 for 160 to 200, 1 above 200 and under 330, else 3, and is
    * stored in zone.
    */
   private short[] pickTarget(boolean random) {
      short[] target = new short[3];
      if(random) {
         target[0] = (short)GameScreen.random(this.originX);
         target[1] = (short)GameScreen.random(this.originY);
      } else {
         // nearest non-empty cell of the field
         FarmField field = (FarmField)this.world.entities[6];
         int cellX = this.left / field.cellWidth;
         int cellY = this.top / field.cellHeight;
         short[] nearest = new short[3];
         nearest[2] = 1000;

         for(int col = 0; col < 10; ++col) {
            for(int row = 0; row < 10; ++row) {
               if(field.grid[col][row] != 0) {
                  int dx = cellX - col;
                  int dy = cellY - row;
                  int distance = LevelRenderer.isqrt(dx * dx + dy * dy);
                  if(distance < 0) {
                     distance = -distance;
                  }

                  if(nearest[2] > distance) {
                     nearest[0] = (short)col;
                     nearest[1] = (short)row;
                     nearest[2] = (short)distance;
                  }
               }
            }
         }

         this.workPatch = nearest[2] != 1000 ? nearest : null;
         int[] point;
         if(this.workPatch != null) {
            int cellWidth = field.cellWidth;
            int cellHeight = field.cellHeight;
            int patchX = this.workPatch[0] * cellWidth;
            int pointX = GameScreen.random(cellWidth) + patchX;
            int patchY = this.workPatch[1] * cellHeight;
            point = new int[]{pointX, GameScreen.random(cellHeight) + patchY};
         } else {
            point = null;
         }

         if(point == null) {
            return null;
         }

         target[0] = (short)point[0];
         target[1] = (short)point[1];
         this.state = 0;
      }

      int angle = LevelRenderer.angleBetween(this.left, this.top, target[0], target[1]);
      target[2] = 3;
      if(angle < 30 && angle >= 0 || angle >= 330) {
         target[2] = 2;
      }

      if(angle >= 160 && angle <= 200) {
         target[2] = 0;
      }

      if(angle > 200 && angle < 330) {
         target[2] = 1;
      }

      this.zone = target[2];
      return target;
   }

   /**
    * Level 2 drains slowest, level 1 faster, and any other value uses the fastest rates; at those
    * rates kind 2 loses 15 per second.
    */
   public static void setLevel(int level) {
      if(level == 2) {
         levelDurations = new int[]{1, 3, 5};
      } else if(level == 1) {
         levelDurations = new int[]{2, 5, 10};
      } else {
         levelDurations = new int[]{3, 8, 15};
      }

   }

   /**
    * originX and originY bound random points; slot 0 holds the 1 that toBytes writes first.
    */
   private void initFields() {
      this.originX = this.world.cameraOffset[2];
      this.originY = this.world.cameraOffset[3];
      this.statusData = new int[11];
      this.statusData[0] = 1;
      this.statusData[3] = this.kind;
   }

   /**
    * Reads the toBytes order after skipping the type byte; stage and animFrame are cast so that -1
    * survives.
    */
   public Harvester(GameLevel world, byte[] data) {
      super(data);
      this.world = world;
      this.stream.readByte();
      this.kind = this.stream.readByte();
      this.health = this.stream.readByte();
      this.dropOffset = this.stream.readShort();
      this.work = this.stream.readByte();
      this.zone = this.stream.readByte();
      this.state = this.stream.readByte();
      this.speed = this.stream.readByte();
      this.workTimer = this.stream.readInt();
      this.actionInterval = this.stream.readInt();
      this.stage = (byte)this.stream.readByte();
      this.animFrame = (byte)this.stream.readByte();
      this.destination = this.stream.readShorts();
      this.workPatch = this.stream.readShorts();
      this.stream = null;
      this.initFields();
   }

   /**
    * Same layout, but without a world, so initFields is skipped and statusData stays unset.
    */
   public Harvester(byte[] data) {
      super(data);
      this.stream.readByte();
      this.kind = this.stream.readByte();
      this.health = this.stream.readByte();
      this.dropOffset = this.stream.readShort();
      this.work = this.stream.readByte();
      this.zone = this.stream.readByte();
      this.state = this.stream.readByte();
      this.speed = this.stream.readByte();
      this.workTimer = this.stream.readInt();
      this.actionInterval = this.stream.readInt();
      this.stage = (byte)this.stream.readByte();
      this.animFrame = (byte)this.stream.readByte();
      this.destination = this.stream.readShorts();
      this.workPatch = this.stream.readShorts();
      this.stream = null;
   }

   /**
    * workTimer crossing 1000 ms marks a second, which drains health and advances eating and
    * spawning.
    */
   @Override
   public final void update(int elapsed) {
      ++this.tickCount;
      this.workTimer += elapsed;
      int total = ((FarmField)this.world.entities[6]).total;
      boolean secondPassed = false;
      if(this.workTimer > 1000) {
         this.workTimer = 0;
         if(this.state <= 2) {
            this.health -= levelDurations[this.kind];
         }

         secondPassed = true;
      }

      // Falling: speed grows by 10 per update, so dropOffset shrinks faster; landing picks the
      // first wander point.
      if(this.dropOffset != 0) {
         this.dropOffset = LevelRenderer.clampTowards(this.dropOffset, 0, this.speed);
         this.speed += 10;
         if(this.dropOffset == 0) {
            this.destination = this.pickTarget(true);
         }
      } else {
         // Hunger (work 40 or less) switches the walking speed and plays the kind's sound on every
         // update.
         int step = Constants.walkSpeed;
         if(this.work <= 40) {
            step = Constants.hungrySpeed;
            GameLevel.playSfx(this.kind + 9);
         }

         if(this.destination != null) {
            int nextX = LevelRenderer.clampTowards(this.left, this.destination[0], step);
            int nextY = LevelRenderer.clampTowards(this.top, this.destination[1], step);
            if(nextX == this.left && nextY == this.top) {
               this.destination = null;
            }

            if(this.stage == -1) {
               this.left = nextX;
               this.top = nextY;
            }
         }

         // A hungry wanderer looks for a cell only while the field total is above 0.
         if(this.work <= 40 && this.state == 0 && total > 0) {
            this.destination = this.pickTarget(false);
            if(this.destination != null) {
               this.state = 1;
            }
         }

         // Reaching the cell starts eating; workTimer is set to 1000 so the next update crosses
         // the second boundary and takes the first bite.
         if(this.workPatch != null && this.destination == null && this.state == 1) {
            this.state = 4;
            this.workTimer = 1000;
         }

         // Each second eats up to 10 from the cell and regains twice that, capped at maxHealth. A
         // cell of 6 gives 12 health and empties; the next bite of 0 ends eating, sending the
         // harvester to another cell if it is below full health and the field total is nonzero,
         // otherwise back to wandering.
         if(this.workPatch != null && secondPassed && this.state == 4) {
            this.animFrame = GameScreen.random(2) * 5;
            FarmField field = (FarmField)this.world.entities[6];
            short col = this.workPatch[0];
            short row = this.workPatch[1];
            int eaten = 10;
            if(field.grid[col][row] < 10) {
               eaten = field.grid[col][row];
            }

            field.grid[col][row] -= eaten;
            int gain = eaten << 1;
            if(gain == 0) {
               this.animFrame = -1;
               this.workPatch = null;
               if(this.health < maxHealth[this.kind] && total != 0) {
                  this.destination = this.pickTarget(false);
                  this.state = 1;
               } else {
                  this.state = 0;
               }
            }

            this.health = gain + this.health;
            if(this.health > maxHealth[this.kind]) {
               this.health = maxHealth[this.kind];
            }
         }

         // Health as a percentage: health 30 of 80 gives 37, which counts as hungry.
         this.work = this.health * 100 / maxHealth[this.kind];
         // Any finished walk outside eating restarts wandering.
         if(this.destination == null && this.state != 4) {
            this.destination = this.pickTarget(true);
            this.state = 0;
         }
      }

      // actionInterval counts seconds; at 20, spawnAttacker gets kind + 6 and a point 12 pixels
      // above the harvester in world coordinates.
      if(secondPassed) {
         this.actionInterval += 1;
         if(this.actionInterval == 20) {
            this.world.spawnAttacker(this.kind + 6, this.left + this.world.cameraOffset[0], this.top + this.world.cameraOffset[1] - 12);
            this.actionInterval = 0;
         }
      }

      // At 0 work dying starts; stage then climbs each update, and isReady reports true at stage
      // 9.
      if(this.work <= 0 && this.state != 3) {
         this.state = 3;
         this.stage = 0;
      }

      if(this.stage != -1) {
         ++this.stage;
      }

   }

   /**
    * Order and widths must match both byte-array constructors.
    */
   @Override
   protected final byte[] toBytes() {
      ByteWriter writer = new ByteWriter(512);
      writer.writeByte((byte)1);
      writer.writeByte((byte)this.kind);
      writer.writeByte((byte)this.health);
      writer.writeShort((short)this.dropOffset);
      writer.writeByte((byte)this.work);
      writer.writeByte((byte)this.zone);
      writer.writeByte((byte)this.state);
      writer.writeByte((byte)this.speed);
      writer.writeInt(this.workTimer);
      writer.writeInt(this.actionInterval);
      writer.writeByte((byte)this.stage);
      writer.writeByte((byte)this.animFrame);
      writer.writeShorts(this.destination);
      writer.writeShorts(this.workPatch);
      return writer.toByteArray();
   }

   @Override
   protected final boolean isReady() {
      return this.stage == 9;
   }

   public final int[] getInitData() {
      int[] data = new int[]{this.left, this.top, Constants.harvesterOffsetY, 3, this.type, 0, this.kind};
      if(this.dropOffset != 0) {
         data[2] = -1000;
      }

      return data;
   }

   @Override
   public final void onClick() {
   }

   /**
    * Slot 2 is the drawn y, raised by dropOffset while falling. Slot 7 cycles the eating frame
    * through five values with tickCount. Slot 8 is stage / 3 (stage 7 gives 2), or -1 while alive.
    */
   @Override
   public final int[] getStatus() {
      this.statusData[1] = this.left;
      if(this.dropOffset != 0) {
         this.statusData[2] = this.top - this.dropOffset;
      } else {
         this.statusData[2] = this.top;
      }

      this.statusData[4] = this.top;
      this.statusData[5] = this.zone;
      this.statusData[6] = this.work;
      if(this.animFrame != -1) {
         this.statusData[7] = this.animFrame + this.tickCount % 5;
      } else {
         this.statusData[7] = -1;
      }

      this.statusData[8] = this.stage >= 0?this.stage / 3:-1;
      this.statusData[10] = this.dropOffset;
      return this.statusData;
   }
}
