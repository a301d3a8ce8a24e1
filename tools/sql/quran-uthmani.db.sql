-- quran-uthmani.db (assets/databases): the Arabic text of whole surahs 1, 103, 108 and 112-114.
-- _id is the verse's index in the whole Quran (the verse of the day reads by it); bookmark is NULL
-- or 'BOOKMARK_YES'. Rows are in step with en.transliteration.db.sql and en.ahmedraza.db.sql.
CREATE TABLE quran (_id INTEGER PRIMARY KEY, surah_id INTEGER, verse_id INTEGER, text TEXT, bookmark TEXT);
INSERT INTO quran VALUES (1, 1, 1, 'بِسْمِ ٱللَّهِ ٱلرَّحْمَٰنِ ٱلرَّحِيمِ', NULL);
INSERT INTO quran VALUES (2, 1, 2, 'ٱلْحَمْدُ لِلَّهِ رَبِّ ٱلْعَٰلَمِينَ', NULL);
INSERT INTO quran VALUES (3, 1, 3, 'ٱلرَّحْمَٰنِ ٱلرَّحِيمِ', NULL);
INSERT INTO quran VALUES (4, 1, 4, 'مَٰلِكِ يَوْمِ ٱلدِّينِ', NULL);
INSERT INTO quran VALUES (5, 1, 5, 'إِيَّاكَ نَعْبُدُ وَإِيَّاكَ نَسْتَعِينُ', NULL);
INSERT INTO quran VALUES (6, 1, 6, 'ٱهْدِنَا ٱلصِّرَٰطَ ٱلْمُسْتَقِيمَ', NULL);
INSERT INTO quran VALUES (7, 1, 7, 'صِرَٰطَ ٱلَّذِينَ أَنْعَمْتَ عَلَيْهِمْ غَيْرِ ٱلْمَغْضُوبِ عَلَيْهِمْ وَلَا ٱلضَّآلِّينَ', NULL);
INSERT INTO quran VALUES (6177, 103, 1, 'وَٱلْعَصْرِ', NULL);
INSERT INTO quran VALUES (6178, 103, 2, 'إِنَّ ٱلْإِنسَٰنَ لَفِى خُسْرٍ', NULL);
INSERT INTO quran VALUES (6179, 103, 3, 'إِلَّا ٱلَّذِينَ ءَامَنُوا۟ وَعَمِلُوا۟ ٱلصَّٰلِحَٰتِ وَتَوَاصَوْا۟ بِٱلْحَقِّ وَتَوَاصَوْا۟ بِٱلصَّبْرِ', NULL);
INSERT INTO quran VALUES (6205, 108, 1, 'إِنَّآ أَعْطَيْنَٰكَ ٱلْكَوْثَرَ', NULL);
INSERT INTO quran VALUES (6206, 108, 2, 'فَصَلِّ لِرَبِّكَ وَٱنْحَرْ', NULL);
INSERT INTO quran VALUES (6207, 108, 3, 'إِنَّ شَانِئَكَ هُوَ ٱلْأَبْتَرُ', NULL);
INSERT INTO quran VALUES (6222, 112, 1, 'قُلْ هُوَ ٱللَّهُ أَحَدٌ', NULL);
INSERT INTO quran VALUES (6223, 112, 2, 'ٱللَّهُ ٱلصَّمَدُ', NULL);
INSERT INTO quran VALUES (6224, 112, 3, 'لَمْ يَلِدْ وَلَمْ يُولَدْ', NULL);
INSERT INTO quran VALUES (6225, 112, 4, 'وَلَمْ يَكُن لَّهُۥ كُفُوًا أَحَدٌۢ', NULL);
INSERT INTO quran VALUES (6226, 113, 1, 'قُلْ أَعُوذُ بِرَبِّ ٱلْفَلَقِ', NULL);
INSERT INTO quran VALUES (6227, 113, 2, 'مِن شَرِّ مَا خَلَقَ', NULL);
INSERT INTO quran VALUES (6228, 113, 3, 'وَمِن شَرِّ غَاسِقٍ إِذَا وَقَبَ', NULL);
INSERT INTO quran VALUES (6229, 113, 4, 'وَمِن شَرِّ ٱلنَّفَّٰثَٰتِ فِى ٱلْعُقَدِ', NULL);
INSERT INTO quran VALUES (6230, 113, 5, 'وَمِن شَرِّ حَاسِدٍ إِذَا حَسَدَ', NULL);
INSERT INTO quran VALUES (6231, 114, 1, 'قُلْ أَعُوذُ بِرَبِّ ٱلنَّاسِ', NULL);
INSERT INTO quran VALUES (6232, 114, 2, 'مَلِكِ ٱلنَّاسِ', NULL);
INSERT INTO quran VALUES (6233, 114, 3, 'إِلَٰهِ ٱلنَّاسِ', NULL);
INSERT INTO quran VALUES (6234, 114, 4, 'مِن شَرِّ ٱلْوَسْوَاسِ ٱلْخَنَّاسِ', NULL);
INSERT INTO quran VALUES (6235, 114, 5, 'ٱلَّذِى يُوَسْوِسُ فِى صُدُورِ ٱلنَّاسِ', NULL);
INSERT INTO quran VALUES (6236, 114, 6, 'مِنَ ٱلْجِنَّةِ وَٱلنَّاسِ', NULL);
