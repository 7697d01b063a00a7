/*
 * A saveable entity that drops in from above, then wanders between random points, with behaviour
 * chosen by kind. Kind 5 is tapped through its frameTable row until it turns alert, and later
 * queues an exit event and finishes; kind 4 walks to an entity from findReadyAttacker and collects
 * it; kind 3 follows an entity from assignSlot. update drives timers and movement, onClick and
 * onTouch handle taps, getStatus packs drawing data, and toBytes writes the field order that both
 * byte-array constructors read back.
 */
package com.jalrorel.game.farmfrenzy1_5;

public final class Critter extends SaveableState {
   /**
    * Indexed [variant][frame] by getStatus; a row's length sets how many taps a kind 5 critter
    * takes before onClick turns it alert.
    */
   private static final int[][] frameTable = new int[][]{{9, 10, 11, 12, 16, 20}, {10, 11, 12, 13, 17}, {5, 7, 11}, {11, 18}};
   public int kind;
   public int targetIndex;
   public int phase;
   private int variant;
   public int delay;
   private short[] path;
   private int zone;
   private int idleTimer;
   private int speed;
   private int moveTimer;
   private int alertTimer;
   private int linkState;
   private int linkedIndex;
   private int frame;
   private boolean ready;
   private boolean finished;
   private int offsetX;
   private int offsetY;
   private int hitX;
   private int hitY;
   private GameLevel world;
   private int originX;
   private int originY;

   /**
    * Returns {x, y, facing} for a random point or for (x, y). Facing comes from the angle to the
    * target: under 30 or from 330 up gives 2, 160 to 200 gives 0, above 200 and under 330 gives 1,
    * and the rest gives 3, so an angle of 250 yields 1. zone takes the facing.
    */
   private short[] planPath(boolean random, int x, int y) {
      short[] target = new short[3];
      if(random) {
         target[0] = (short)GameScreen.random(this.originX);
         target[1] = (short)GameScreen.random(this.originY);
      } else {
         target[0] = (short)x;
         target[1] = (short)y;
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
    * Must run before any random placement, since originX and originY bound the random points; slot
    * 0 holds the same 9 that toBytes writes first.
    */
   private void initFields() {
      this.originX = this.world.cameraOffset[2];
      this.originY = this.world.cameraOffset[3];
      this.statusData = new int[14];
      this.statusData[0] = 9;
      this.statusData[1] = this.left;
      this.statusData[2] = this.top;
      this.statusData[3] = this.kind;
      this.statusData[13] = this.type;
   }

   /**
    * Reads fields in the order toBytes writes them, skipping the leading type byte; the (byte)
    * casts keep saved -1 values as -1, and initFields runs last because it needs world.
    */
   public Critter(GameLevel world, byte[] data) {
      super(data);
      this.world = world;
      this.stream.readByte();
      this.kind = this.stream.readByte();
      this.targetIndex = (byte)this.stream.readByte();
      this.delay = this.stream.readShort();
      this.variant = this.stream.readByte();
      this.path = this.stream.readShorts();
      this.zone = this.stream.readByte();
      this.idleTimer = this.stream.readInt();
      this.speed = this.stream.readByte();
      this.moveTimer = this.stream.readInt();
      this.alertTimer = this.stream.readInt();
      this.phase = this.stream.readByte();
      this.linkState = this.stream.readByte();
      this.linkedIndex = (byte)this.stream.readByte();
      this.frame = (byte)this.stream.readByte();
      this.ready = this.stream.readBoolean();
      this.finished = this.stream.readBoolean();
      this.hitX = this.stream.readInt();
      this.hitY = this.stream.readInt();
      this.offsetX = this.stream.readInt();
      this.offsetY = this.stream.readInt();
      this.stream = null;
      this.initFields();
   }

   public Critter(byte[] data) {
      super(data);
      this.stream.readByte();
      this.kind = this.stream.readByte();
      this.targetIndex = (byte)this.stream.readByte();
      this.delay = this.stream.readShort();
      this.variant = this.stream.readByte();
      this.path = this.stream.readShorts();
      this.zone = this.stream.readByte();
      this.idleTimer = this.stream.readInt();
      this.speed = this.stream.readByte();
      this.moveTimer = this.stream.readInt();
      this.alertTimer = this.stream.readInt();
      this.phase = this.stream.readByte();
      this.linkState = this.stream.readByte();
      this.linkedIndex = (byte)this.stream.readByte();
      this.frame = (byte)this.stream.readByte();
      this.ready = this.stream.readBoolean();
      this.finished = this.stream.readBoolean();
      this.hitX = this.stream.readInt();
      this.hitY = this.stream.readInt();
      this.offsetX = this.stream.readInt();
      this.offsetY = this.stream.readInt();
      this.stream = null;
   }

   /**
    * initFields runs first because placement uses originX and originY. delay is the fall still to
    * cover: top 40 with cameraOffset[1] 20 gives 90, and getStatus draws the critter that far
    * above top.
    */
   public Critter(int type, GameLevel world, int kind, int variant) {
      this.targetIndex = -1;
      this.zone = 0;
      this.idleTimer = 0;
      this.speed = 0;
      this.moveTimer = 0;
      this.alertTimer = 0;
      this.phase = 0;
      this.linkState = 0;
      this.linkedIndex = -1;
      this.frame = -1;
      this.ready = false;
      this.finished = false;
      this.type = type;
      this.world = world;
      this.kind = kind;
      this.variant = variant;
      this.initFields();
      this.left = GameScreen.random(this.originX);
      this.top = GameScreen.random(this.originY);
      // Kind 5 stays in the top quarter of the area and gets a tap hit box built from sprite
      // offsets and constants.
      if(kind == 5) {
         this.top = GameScreen.random(this.originY >> 2);
         this.offsetX = -world.spriteOffsets[5][0] + Constants.critterOffsetX;
         this.offsetY = -world.spriteOffsets[5][1] + Constants.critterOffsetY;
         this.hitX = this.left + this.offsetX;
         this.hitY = this.top + this.offsetY;
         this.width = Constants.critterSpanX - (Constants.critterOffsetX >> 1);
         this.height = Constants.critterSpanY - (Constants.critterOffsetY >> 1);
      }

      this.delay = this.top + world.cameraOffset[1] + 30;
      this.path = this.planPath(true, 0, 0);
      this.zone = 0;
   }

   @Override
   protected final void update(int elapsed) {
      this.idleTimer += elapsed;
      if(this.frame > -1) {
         this.moveTimer += elapsed;
      }

      // Once alert, phase becomes 2 past 7000 ms; past 10000 ms an exit event goes to side 5 if
      // the critter is right of the middle, else 4, and finished makes isReady true.
      if(this.phase > 0) {
         this.alertTimer += elapsed;
         if(this.alertTimer > 7000) {
            this.phase = 2;
         }

         if(this.alertTimer > 10000) {
            byte exitSide;
            if(this.left > this.originX >> 1) {
               exitSide = 5;
            } else {
               exitSide = 4;
            }

            this.world.queueEvent(new int[]{exitSide, this.left, this.top, 10});
            this.finished = true;
         }
      }

      boolean tick;
      // tick fires when idleTimer passes 3000 ms and paces both the ready flag and the kind 4
      // search.
      if(this.idleTimer > 3000) {
         tick = true;
         this.idleTimer = 0;
      } else {
         tick = false;
      }

      // Without a fresh tap for 1500 ms, tap progress slips back one frame; moveTimer only runs
      // while frame is above -1.
      if(this.phase == 0 && this.moveTimer > 1500) {
         this.moveTimer = 0;
         --this.frame;
      }

      // Falling: kind 5 waits for the first tick, while other kinds start at once. speed grows by
      // 10 per update, so with speed starting at 0 a delay of 90 goes 90, 80, 60, 30, 0.
      if(this.delay != 0) {
         if(tick) {
            this.ready = true;
         }

         if(this.kind == 5 && this.ready || this.kind != 5) {
            this.delay = LevelRenderer.clampTowards(this.delay, 0, this.speed);
            this.speed += 10;
         }

         if(this.delay == 0) {
            this.path = this.planPath(true, 0, 0);
         }
      } else {
         // Pixels per update: 5 when walking to a linked entity or to a kind 3 target, otherwise
         // 2; a kind 5 chasing its target stops within 18.
         int step = 2;
         if(this.linkState == 1 || this.targetIndex != -1 && this.kind == 3) {
            step = 5;
         }

         if(this.path != null && this.phase == 0) {
            if(this.kind == 5 && this.targetIndex != -1) {
               int dx = this.left - this.world.entities[this.targetIndex].left;
               int dy = this.top - this.world.entities[this.targetIndex].top;
               if(LevelRenderer.isqrt(dx * dx + dy * dy) < 18) {
                  step = 0;
               }

               GameLevel.playSfx(14);
            } else if(this.kind == 5) {
               GameLevel.playSfx(1);
            }

            int nextX = LevelRenderer.clampTowards(this.left, this.path[0], step);
            int nextY = LevelRenderer.clampTowards(this.top, this.path[1], step);
            // Arrival means no movement with a nonzero step, so a critter halted by step 0 keeps
            // its path.
            if(nextX == this.left && nextY == this.top && step != 0) {
               this.path = null;
            }

            this.left = nextX;
            this.top = nextY;
            this.hitX = this.left + this.offsetX;
            this.hitY = this.top + this.offsetY;
         }

         // Only unlinked critters get a new random point, so a linked kind 4 keeps the null path
         // that marks its arrival for the collect step.
         if(this.linkState == 0 && this.path == null) {
            this.path = this.planPath(true, 0, 0);
         }

         if(this.kind == 4) {
            // path holds view coordinates (entity position minus cameraOffset), so the offset is
            // added back to check that the linked entity is still at the target; if it vanished or
            // moved, the link drops. After arrival path is null, so only a vanished entity cancels
            // the collect.
            if(this.linkedIndex != -1 && (this.world.entities[this.linkedIndex] == null || this.path != null && (this.world.entities[this.linkedIndex].left != this.path[0] + this.world.cameraOffset[0] || this.world.entities[this.linkedIndex].top != this.path[1] + this.world.cameraOffset[1]))) {
               this.path = null;
               this.linkedIndex = -1;
               this.linkState = 0;
            }

            if(this.linkState == 1 && this.path == null) {
               this.world.collectItem(this.linkedIndex);
               this.linkState = 0;
               this.linkedIndex = -1;
            } else if(this.linkState == 0 && tick) {
               int found = this.world.findReadyAttacker();
               if(found != -1) {
                  this.path = this.planPath(false, this.world.entities[found].left - this.world.cameraOffset[0], this.world.entities[found].top - this.world.cameraOffset[1]);
                  this.linkState = 1;
                  this.linkedIndex = found;
               }
            }
         } else if(this.kind == 3) {
            // Re-aimed every update at 15 pixels below the assigned entity, so the critter keeps
            // following it.
            if(this.targetIndex == -1) {
               this.targetIndex = this.world.assignSlot(this.type);
            } else if(this.world.entities[this.targetIndex] != null) {
               this.path = this.planPath(false, this.world.entities[this.targetIndex].left, this.world.entities[this.targetIndex].top + 15);
            }
         }
      }

   }

   /**
    * Order and widths must match both byte-array constructors; the leading 9 is the type byte they
    * skip.
    */
   @Override
   protected final byte[] toBytes() {
      ByteWriter writer = new ByteWriter(512);
      writer.writeByte((byte)9);
      writer.writeByte((byte)this.kind);
      writer.writeByte((byte)this.targetIndex);
      writer.writeShort((short)this.delay);
      writer.writeByte((byte)this.variant);
      writer.writeShorts(this.path);
      writer.writeByte((byte)this.zone);
      writer.writeInt(this.idleTimer);
      writer.writeByte((byte)this.speed);
      writer.writeInt(this.moveTimer);
      writer.writeInt(this.alertTimer);
      writer.writeByte((byte)this.phase);
      writer.writeByte((byte)this.linkState);
      writer.writeByte((byte)this.linkedIndex);
      writer.writeByte((byte)this.frame);
      writer.writeBoolean(this.ready);
      writer.writeBoolean(this.finished);
      writer.writeInt(this.hitX);
      writer.writeInt(this.hitY);
      writer.writeInt(this.offsetX);
      writer.writeInt(this.offsetY);
      return writer.toByteArray();
   }

   @Override
   protected final boolean isReady() {
      return this.finished;
   }

   /**
    * Only kind 5 reacts. The touch is shifted into world coordinates and tested as a 5x5 box
    * against the hit box, so with hitX 100 and width 20 any x from 95 to 120 passes horizontally.
    */
   @Override
   public final boolean onTouch(int x, int y) {
      boolean hit;
      if(this.kind != 5) {
         hit = false;
      } else {
         x -= this.world.cameraOffset[0];
         y -= this.world.cameraOffset[1];
         if(x > this.hitX + this.width || y > this.hitY + this.height || this.hitX > x + 5 || this.hitY > y + 5) {
            hit = false;
         } else {
            this.onClick();
            hit = true;
         }
      }

      return hit;
   }

   /**
    * Packs {left, top, 30, 6, type, slot 5, kind}. While falling, slot 2 is -1000 and slot 5 is 2;
    * a landed kind 5 has 1, or 2 once alert; kind 3 always has 2.
    */
   public final int[] getInitData() {
      int[] data = new int[]{this.left, this.top, 30, 6, this.type, 0, this.kind};
      if(this.delay != 0) {
         data[2] = -1000;
         data[5] = 2;
      } else if(this.kind == 5) {
         data[5] = 1;
         if(this.phase > 0) {
            data[5] = 2;
         }
      }

      if(this.kind == 3) {
         data[5] = 2;
      }

      return data;
   }

   /**
    * Ignored while falling, and once alert a tap calls collectDrop. Before that, a kind 5 tap
    * advances frame and restarts the decay timer, while a tap at the row's last frame sets phase
    * 1; variant 2 (row length 3) steps -1, 0, 1, 2 and the fourth tap triggers the alert.
    */
   @Override
   protected final void onClick() {
      if(this.delay == 0) {
         if(this.phase != 0) {
            this.world.collectDrop(this.type);
         } else if(this.kind == 5) {
            if(this.frame != frameTable[this.variant].length - 1) {
               this.moveTimer = 0;
               ++this.frame;
               GameLevel.playSfx(15);
            } else {
               this.world.wasDamaged = true;
               this.phase = 1;
               GameScreen.counters[2]++;
            }
         }
      }

   }

   /**
    * Updates the shared statusData in place: slot 2 is the drawn y, raised by delay while falling;
    * slot 4 is the resting top; slot 6 is the frameTable entry for frame, or -1.
    */
   @Override
   protected final int[] getStatus() {
      this.statusData[1] = this.left;
      if(this.delay != 0) {
         this.statusData[2] = this.top - this.delay;
      } else {
         this.statusData[2] = this.top;
      }

      this.statusData[4] = this.top;
      this.statusData[5] = this.zone;
      this.statusData[7] = this.hitX;
      this.statusData[8] = this.hitY;
      this.statusData[9] = this.width;
      this.statusData[10] = this.height;
      this.statusData[11] = this.variant;
      this.statusData[12] = this.phase;
      if(this.frame != -1) {
         this.statusData[6] = frameTable[this.variant][this.frame];
      } else {
         this.statusData[6] = -1;
      }

      return this.statusData;
   }
}
