-- The bundled database: the build turns this file into the asset databases/Regeln.sqlite.
CREATE TABLE DBVersion (DBStmp INTEGER);
INSERT INTO DBVersion VALUES (20210518);

CREATE TABLE DataChapter (ID INTEGER PRIMARY KEY, Title_EN TEXT, Title_DE TEXT, Text_EN TEXT, Text_DE TEXT);
INSERT INTO DataChapter VALUES (1, 'Opening traps', 'Eröffnungsfallen',
  'Early attacks on the weak square f7, and how to meet them.',
  'Frühe Angriffe auf das schwache Feld f7, und wie man ihnen begegnet.');
INSERT INTO DataChapter VALUES (2, 'Piece moves', 'Gangarten',
  'How far a knight and a rook reach in one move.',
  'Wie weit Springer und Turm mit einem Zug kommen.');

CREATE TABLE DataPosition (ID INTEGER PRIMARY KEY, IDChapter INTEGER, FEN TEXT,
  text_EN TEXT, text_DE TEXT, text_markup TEXT,
  answer_EN TEXT, answer_DE TEXT, answer_markup TEXT, hideKings INTEGER);
INSERT INTO DataPosition VALUES (1, 1, 'r1bqkbnr/pppp1ppp/2n5/4p3/2B1P3/8/PPPP1PPP/RNBQK1NR w KQkq - 2 3',
  'White to move. Which square is Black''s weak point?', 'Weiß am Zug. Welches Feld ist die Schwäche von Schwarz?',
  'c4=#g f7=?',
  'f7: only the king guards it. Qh5 and Qf3 attack it a second time.', 'f7: nur der König deckt es. Dh5 und Df3 greifen es ein zweites Mal an.',
  'f7=#r h5=y f3=y', 0);
INSERT INTO DataPosition VALUES (2, 1, 'rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR b KQkq e3 0 1',
  'Black to move: answer in the centre.', 'Schwarz am Zug: Antwort im Zentrum.',
  'e5=y d5=y h5=n', NULL, NULL, NULL, 0);
INSERT INTO DataPosition VALUES (3, 2, '7k/8/8/8/3N4/8/8/K7 w - - 0 1',
  'The knight reaches eight squares, but not d5.', 'Der Springer erreicht acht Felder, aber nicht d5.',
  'c6=y e6=y b5=y f5=y b3=y f3=y c2=y e2=y d5=x', NULL, NULL, NULL, 1);
INSERT INTO DataPosition VALUES (4, 2, '6k1/5ppp/8/8/8/8/8/R5K1 w - - 0 1',
  'The rook goes to the back rank.', 'Der Turm geht auf die Grundreihe.',
  'a8=#g g8=#r', NULL, NULL, NULL, 0);

CREATE TABLE DataVariation (ID INTEGER PRIMARY KEY, IDPosition INTEGER, VariationNr INTEGER, eval TEXT,
  moves TEXT, text_EN TEXT, text_DE TEXT, text_markup_start TEXT, text_markup_end TEXT);
INSERT INTO DataVariation VALUES (1, 1, 1, '+-', '3. Qh5 Nf6 4. Qxf7#', 'Mate if Black defends e5 only', 'Matt, wenn Schwarz nur e5 deckt', NULL, NULL);
INSERT INTO DataVariation VALUES (2, 1, 2, '+=', '3. Qf3 Nf6', 'Nf6 blocks the f-file', 'Sf6 sperrt die f-Linie', NULL, NULL);
INSERT INTO DataVariation VALUES (3, 1, 3, '=', '3. Nf3 Nf6', 'Quiet development', 'Ruhige Entwicklung', NULL, NULL);
INSERT INTO DataVariation VALUES (4, 2, 1, '=', '1... e5 2. Nf3 Nc6', 'Open game', 'Offene Partie', NULL, NULL);
INSERT INTO DataVariation VALUES (5, 2, 2, '=', '1... c5', 'Sicilian', 'Sizilianisch', NULL, NULL);
INSERT INTO DataVariation VALUES (6, 4, 1, '+-', '1. Ra8#', 'Back rank mate', 'Grundreihenmatt', NULL, NULL);
