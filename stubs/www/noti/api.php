{"id": "1", "title": "Welcome", "word": "The hymn book now has a favourites list: pin a hymn to keep it there."}
