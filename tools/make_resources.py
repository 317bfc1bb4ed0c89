#!/usr/bin/env python3
"""Writes the game's data files into src/main/resources: the texts and questions (uk, fr),
the resource packs, ref.bin, the sprites and the placeholder art (plain single-colour images)
and sound. Run from the project root: python3 tools/make_resources.py"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")


def chunk(kind, data):
    return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)


def plte(colours):
    return chunk(b"PLTE", b"".join(struct.pack(">I", c)[1:] for c in colours))


def png(tile_width, height, colours):
    """A palette PNG of one plain tile per colour, side by side"""
    rows = b"".join(b"\0" + b"".join(bytes([i]) * tile_width for i in range(len(colours))) for _ in range(height))
    header = struct.pack(">IIBBBBB", tile_width * len(colours), height, 8, 3, 0, 0, 0)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header) + plte(colours)
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def sprite(width, height, frame_tiles):
    """A .sprite file: 4-byte header, frame count and size, (tile, orientation) per frame, origin and grid"""
    body = bytes([len(frame_tiles), width, height]) + b"".join(bytes([t, 0]) for t in frame_tiles)
    return b"SPR0" + body + bytes([0, 0, 0, 0])


def java_hash(name):
    h = 0
    for c in name:
        h = (31 * h + ord(c)) & 0xFFFFFFFF
    return h - (1 << 32) if h >= 1 << 31 else h


def pack(entries):
    """A .pak file: count, then (name hash, offset, size) per entry, then the entries"""
    head = struct.pack(">h", len(entries))
    offset = 0
    for name, data in entries:
        head += struct.pack(">iii", java_hash(name), offset, len(data))
        offset += len(data)
    return head + b"".join(data for _, data in entries)


def utf(text):
    data = text.encode("utf-8")
    return struct.pack(">H", len(data)) + data


def write(name, data):
    with open(os.path.join(OUT, name), "wb") as f:
        f.write(data)


def wav():
    rate, samples = 8000, 2000
    data = bytes(128 + (40 if (i // 10) % 2 else -40) for i in range(samples))
    fmt = struct.pack("<HHIIHH", 1, 1, rate, rate, 1, 8)
    body = b"WAVE" + b"fmt " + struct.pack("<I", len(fmt)) + fmt + b"data" + struct.pack("<I", len(data)) + data
    return b"RIFF" + struct.pack("<I", len(body)) + body


PRIZES = ["0", "100", "200", "300", "500", "1000", "2000", "4000", "8000", "16000", "32000", "64000",
          "125000", "250000", "500000", "1000000"]

COMMON = {0: "1", 1: "4", 2: "1", 3: "2", 4: "3", 5: "5", 90: "15", 91: "5", 92: "10", 93: "15", 164: "0"}
for level, prize in enumerate(PRIZES):
    COMMON[70 + level] = prize

UK = {
    41: "Loading...", 43: "Press any key", 102: "uk", 107: "Millionaire", 125: "Demo version",
    126: "Please wait", 134: "OK", 135: "Back", 165: "Who Wants to Be a Millionaire?", 166: "Ready to play",
    169: "- Empty -", 170: "Choose a player", 181: "Games played", 182: "Top prizes won", 183: "Total winnings",
    185: "Right answers", 186: "Checkpoints passed", 187: "Wrong answers", 188: "Average winnings",
    189: "Best game", 190: "Walk-aways",
    203: "Enjoyed the demo? A: buy the full game. B, C, D: back to the menu.",
    253: "Thank you for playing the demo.", 254: "The demo game is over.", 255: "Buy the full game to play on.",
    256: "Buy full game", 257: "This is a demo.", 258: "You have %U plays left.", 259: "You have %U play left.",
    260: "A game stops after %U questions.", 261: "A game stops after %U question.",
    262: "A game lasts %U seconds.", 263: "You have used up the demo. Buy the full game to play again.",
    264: "Buy", 265: "More", 266: "Back", 267: "Exit",
    270: "Enable sound?", 271: "Yes", 272: "No", 273: "Play", 274: "Statistics", 275: "Change player",
    276: "Options", 277: "Exit", 278: "Enter your name", 279: "That name is already taken. Choose another one.",
    280: "\u00a3%U", 281: "Q%U for %U", 282: "Walk away", 283: "Correct! You now have %U.",
    284: "Wrong! The answer was %U. You leave with %U.", 285: "You walk away with %U.",
    286: "Correct! You have won %U!", 287: "Sound: %U", 288: "Vibration: %U", 289: "On", 290: "Off",
    291: "The phone could not open %U",
}

FR = {
    41: "Chargement...", 43: "Appuyez sur une touche", 102: "fr", 107: "Millionnaire", 125: "Version démo",
    126: "Patientez", 134: "OK", 135: "Retour", 165: "Qui veut gagner des millions ?", 166: "Prêt à jouer",
    169: "- Vide -", 170: "Choisissez un joueur", 181: "Parties jouées", 182: "Gros lots gagnés",
    183: "Gains totaux", 185: "Bonnes réponses", 186: "Paliers franchis", 187: "Mauvaises réponses",
    188: "Gain moyen", 189: "Meilleure partie", 190: "Abandons",
    203: "Vous avez aimé la démo ? A : acheter le jeu. B, C, D : retour au menu.",
    253: "Merci d'avoir joué à la démo.", 254: "La partie de démo est finie.",
    255: "Achetez le jeu complet pour continuer.", 256: "Acheter le jeu", 257: "Ceci est une démo.",
    258: "Il vous reste %U parties.", 259: "Il vous reste %U partie.",
    260: "Une partie s'arrête après %U questions.", 261: "Une partie s'arrête après %U question.",
    262: "Une partie dure %U secondes.", 263: "La démo est épuisée. Achetez le jeu complet pour rejouer.",
    264: "Acheter", 265: "Plus", 266: "Retour", 267: "Quitter",
    270: "Activer le son ?", 271: "Oui", 272: "Non", 273: "Jouer", 274: "Statistiques",
    275: "Changer de joueur", 276: "Options", 277: "Quitter", 278: "Entrez votre nom",
    279: "Ce nom est déjà pris. Choisissez-en un autre.", 280: "%U \u20ac", 281: "Q%U pour %U",
    282: "Abandonner", 283: "Bonne réponse ! Vous avez %U.",
    284: "Mauvaise réponse ! C'était %U. Vous repartez avec %U.", 285: "Vous repartez avec %U.",
    286: "Bonne réponse ! Vous gagnez %U !", 287: "Son : %U", 288: "Vibreur : %U", 289: "Activé",
    290: "Désactivé", 291: "Le téléphone n'a pas pu ouvrir %U",
}

# Two questions a level, easy to hard: the question, the right answer, then three wrong ones
QUESTIONS_UK = [
    [("What colour is a ripe banana?", "Yellow", "Red", "Blue", "Purple"),
     ("Which animal says 'moo'?", "Cow", "Cat", "Dog", "Duck")],
    [("How many days are there in a week?", "Seven", "Five", "Six", "Eight"),
     ("What do bees make?", "Honey", "Milk", "Silk", "Wool")],
    [("Which planet is known as the Red Planet?", "Mars", "Venus", "Jupiter", "Saturn"),
     ("What is frozen water called?", "Ice", "Steam", "Fog", "Dew")],
    [("What is the capital of France?", "Paris", "Lyon", "Nice", "Lille"),
     ("How many minutes are there in an hour?", "60", "30", "90", "100")],
    [("Which ocean lies between Europe and North America?", "Atlantic", "Pacific", "Indian", "Arctic"),
     ("Who wrote 'Romeo and Juliet'?", "Shakespeare", "Dickens", "Austen", "Chaucer")],
    [("What is the largest mammal?", "Blue whale", "Elephant", "Giraffe", "Hippo"),
     ("Which gas do plants take in from the air?", "Carbon dioxide", "Oxygen", "Helium", "Nitrogen")],
    [("How many sides does a hexagon have?", "Six", "Five", "Seven", "Eight"),
     ("In which country are the pyramids of Giza?", "Egypt", "Mexico", "Peru", "Sudan")],
    [("Who painted the Mona Lisa?", "Leonardo", "Michelangelo", "Raphael", "Donatello"),
     ("What is the chemical symbol for gold?", "Au", "Ag", "Gd", "Go")],
    [("In which year did the Titanic sink?", "1912", "1905", "1918", "1921"),
     ("What is the capital of Australia?", "Canberra", "Sydney", "Melbourne", "Perth")],
    [("Which element has the atomic number 1?", "Hydrogen", "Helium", "Lithium", "Oxygen"),
     ("Who was the first person to walk on the Moon?", "Neil Armstrong", "Buzz Aldrin", "Yuri Gagarin",
      "John Glenn")],
    [("What is the longest river in South America?", "Amazon", "Orinoco", "Parana", "Magdalena"),
     ("Who composed the 'Moonlight' Sonata?", "Beethoven", "Mozart", "Bach", "Chopin")],
    [("In which city is the Hagia Sophia?", "Istanbul", "Athens", "Rome", "Cairo"),
     ("How many bones are there in the adult human body?", "206", "186", "226", "246")],
    [("Who stated the three laws of motion?", "Isaac Newton", "Galileo", "Kepler", "Einstein"),
     ("What is the smallest prime number?", "2", "0", "1", "3")],
    [("Which English king sealed the Magna Carta in 1215?", "John", "Henry II", "Richard I", "Edward I"),
     ("What is the hardest natural mineral?", "Diamond", "Quartz", "Topaz", "Corundum")],
    [("Who was the first woman to win a Nobel Prize?", "Marie Curie", "Lise Meitner", "Ada Lovelace",
      "Emmy Noether"),
     ("Which planet takes about 165 years to orbit the Sun?", "Neptune", "Uranus", "Saturn", "Jupiter")],
]

QUESTIONS_FR = [
    [("De quelle couleur est une banane mûre ?", "Jaune", "Rouge", "Bleue", "Violette"),
     ("Quel animal fait « meuh » ?", "La vache", "Le chat", "Le chien", "Le canard")],
    [("Combien de jours compte une semaine ?", "Sept", "Cinq", "Six", "Huit"),
     ("Que fabriquent les abeilles ?", "Du miel", "Du lait", "De la soie", "De la laine")],
    [("Quelle planète est surnommée la planète rouge ?", "Mars", "Vénus", "Jupiter", "Saturne"),
     ("Comment appelle-t-on l'eau gelée ?", "La glace", "La vapeur", "La brume", "La rosée")],
    [("Quelle est la capitale de la France ?", "Paris", "Lyon", "Nice", "Lille"),
     ("Combien de minutes compte une heure ?", "60", "30", "90", "100")],
    [("Quel océan sépare l'Europe de l'Amérique du Nord ?", "Atlantique", "Pacifique", "Indien", "Arctique"),
     ("Qui a écrit « Roméo et Juliette » ?", "Shakespeare", "Molière", "Racine", "Hugo")],
    [("Quel est le plus grand mammifère ?", "Baleine bleue", "Éléphant", "Girafe", "Hippopotame"),
     ("Quel gaz les plantes prennent-elles dans l'air ?", "Gaz carbonique", "Oxygène", "Hélium", "Azote")],
    [("Combien de côtés a un hexagone ?", "Six", "Cinq", "Sept", "Huit"),
     ("Dans quel pays sont les pyramides de Gizeh ?", "Égypte", "Mexique", "Pérou", "Soudan")],
    [("Qui a peint la Joconde ?", "Léonard", "Michel-Ange", "Raphaël", "Donatello"),
     ("Quel est le symbole chimique de l'or ?", "Au", "Ag", "Gd", "Or")],
    [("En quelle année le Titanic a-t-il coulé ?", "1912", "1905", "1918", "1921"),
     ("Quelle est la capitale de l'Australie ?", "Canberra", "Sydney", "Melbourne", "Perth")],
    [("Quel élément a pour numéro atomique 1 ?", "Hydrogène", "Hélium", "Lithium", "Oxygène"),
     ("Qui a marché le premier sur la Lune ?", "Neil Armstrong", "Buzz Aldrin", "Gagarine", "John Glenn")],
    [("Quel est le plus long fleuve d'Amérique du Sud ?", "Amazone", "Orénoque", "Paraná", "Magdalena"),
     ("Qui a composé la « Sonate au clair de lune » ?", "Beethoven", "Mozart", "Bach", "Chopin")],
    [("Dans quelle ville se trouve Sainte-Sophie ?", "Istanbul", "Athènes", "Rome", "Le Caire"),
     ("Combien d'os compte le corps humain adulte ?", "206", "186", "226", "246")],
    [("Qui a énoncé les trois lois du mouvement ?", "Isaac Newton", "Galilée", "Kepler", "Einstein"),
     ("Quel est le plus petit nombre premier ?", "2", "0", "1", "3")],
    [("Quel roi anglais a scellé la Grande Charte en 1215 ?", "Jean", "Henri II", "Richard Ier",
      "Édouard Ier"),
     ("Quel est le minéral naturel le plus dur ?", "Diamant", "Quartz", "Topaze", "Corindon")],
    [("Qui fut la première femme prix Nobel ?", "Marie Curie", "Lise Meitner", "Ada Lovelace", "Emmy Noether"),
     ("Quelle planète met 165 ans environ à faire le tour du Soleil ?", "Neptune", "Uranus", "Saturne",
      "Jupiter")],
]


def french(text):
    """French typography: no line break before ? ! : » nor after «"""
    for plain, tied in ((" ?", "\u00a0?"), (" !", "\u00a0!"), (" :", "\u00a0:"), (" »", "\u00a0»"), ("« ", "«\u00a0"),
                        (" \u20ac", "\u00a0\u20ac")):
        text = text.replace(plain, tied)
    return text


def texts(own):
    table = dict(COMMON)
    table.update(own)
    return struct.pack(">i", max(table) + 1) + b"".join(utf(table.get(i, "")) for i in range(max(table) + 1))


def questions(levels):
    """One entry a level (int size, then the pool): a byte count, then per question the question,
    four answers and the index of the right one; the right answer's place turns from question to question"""
    out = b""
    turn = 0
    for pool in levels:
        body = bytes([len(pool)])
        for text, right, *wrong in pool:
            place = turn % 4
            turn += 1
            answers = wrong[:place] + [right] + wrong[place:]
            body += utf(text) + b"".join(utf(a) for a in answers) + bytes([place])
        out += struct.pack(">i", len(body)) + body
    return out


def main():
    write("lang.dat", texts(UK))
    write("fr.dat", texts(dict((i, french(t)) for i, t in FR.items())))
    write("q_uk.dat", questions(QUESTIONS_UK))
    write("q_fr.dat", questions([[tuple(french(t) for t in q) for q in pool] for pool in QUESTIONS_FR]))

    # 1.pak entry 47: the nine softkey icons in a row (1 back, 6 select)
    icons = [0x999999, 0xCC3333, 0x999999, 0x999999, 0x999999, 0x999999, 0x33AA33, 0xCC3333, 0x999999]
    write("1.pak", pack([("", b"")] * 47 + [("softkey_icons.png", png(12, 12, icons))]))

    # 2.pak: entry 0 the font atlas, entry 1 the metrics of font 4 (spacing, space width, line height 12,
    # baseline 3 above the bottom, no glyphs: the system font draws the text), 5, 7, 9 palette chunks
    metrics = bytes([1, 6, 12, 3, 0]) + utf("")
    entries = [("", b"")] * 10
    entries[0] = ("font.png", png(1, 1, [0xFFFFFF]))
    entries[1] = ("font.bin", metrics)
    entries[5] = ("font_5.pal", plte([0xF2BC0E]))
    entries[7] = ("font_7.pal", plte([0xFFFFFF]))
    entries[9] = ("font_9.pal", plte([0x2880B8]))
    write("2.pak", pack(entries))

    # 3.pak: the images loaded by name, found through ref.bin
    named = [("lozenge_classic.png", png(128, 16, [0x1C2A6B, 0xEFA400, 0x2880B8])),
             ("icon.png", png(8, 8, [0xF2BC0E])),
             ("softkeys.png", png(26, 14, [0x333366, 0x333366])),
             ("line.png", png(128, 1, [0xF2BC0E])),
             ("background.png", png(128, 160, [0x000022]))]
    write("3.pak", pack(named))
    write("ref.bin", struct.pack(">i", len(named))
          + b"".join(struct.pack(">ii", java_hash(name), 3 << 16 | i) for i, (name, _) in enumerate(named)))

    # frames 0-3 normal, 4 pressed, 5 focused
    write("lozenge_classic.sprite", sprite(128, 16, [0, 0, 0, 0, 1, 2]))
    write("icon.sprite", sprite(8, 8, [0]))
    write("softkeys.sprite", sprite(26, 14, [0, 1]))

    write("brand0.png", png(96, 48, [0x0055AA]))
    write("logo.png", png(100, 48, [0xF2BC0E]))
    write("logo_fr.png", png(100, 48, [0xE0A000]))
    write("tfl.png", png(64, 16, [0x3366CC]))
    write("presents.png", png(64, 12, [0x666666]))
    write("sound0.wav", wav())


if __name__ == "__main__":
    main()
