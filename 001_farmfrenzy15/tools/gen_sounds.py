#!/usr/bin/env python3
"""Placeholder sounds /sn/0.ogg .. /sn/16.ogg (SaveManager.snPaths; SoundPlayer and the music player add
".ogg"): one short sine tone each, 0.2 s, mono, 8 kHz, a different pitch per index.
Needs oggenc (Debian package vorbis-tools). Run from the repository root:
    python3 001_farmfrenzy15/tools/gen_sounds.py 001_farmfrenzy15/src/main/assets/sn
"""
import math, os, struct, subprocess, sys, tempfile, wave

RATE, SECONDS = 8000, 0.2

def main():
    out = sys.argv[1] if len(sys.argv) > 1 else "001_farmfrenzy15/src/main/assets/sn"
    os.makedirs(out, exist_ok=True)
    for i in range(17):
        freq = 330.0 * 2 ** (i / 12.0)            # a semitone apart, from E4 up
        n = int(RATE * SECONDS)
        frames = b"".join(struct.pack("<h", int(12000 * math.sin(2 * math.pi * freq * k / RATE)
                                                * min(1.0, (n - k) / 400.0))) for k in range(n))
        with tempfile.NamedTemporaryFile(suffix=".wav", delete=False) as tmp:
            name = tmp.name
        with wave.open(name, "wb") as w:
            w.setnchannels(1); w.setsampwidth(2); w.setframerate(RATE); w.writeframes(frames)
        subprocess.run(["oggenc", "-Q", "-q", "0", "-o", os.path.join(out, "%d.ogg" % i), name], check=True)
        os.remove(name)

if __name__ == "__main__":
    main()
